/*
 * Packs an action code and a map into a two-slot value set and sends it through the bridge under
 * one fixed call id, expecting no result.
 */
package com.bytedance.sdk.openadsdk.zh.ud.i;

import com.bykv.vk.openvk.api.proto.Bridge;

import java.util.Map;

import valueset.ValueSetBuilder;

public class i_2 {
    private final Bridge i;

    public i_2(Bridge bridge) {
        // A null bridge is replaced by the library's default, so i() never has to check the field
        // for null.
        this.i = bridge != null ? bridge : ValueSetBuilder.DEFAULT_BRIDGE;
    }

    public void i(int action, Map payload) {
        ValueSetBuilder args = ValueSetBuilder.create(2);
        args.putInt(0, action);
        args.putObject(1, payload);
        i.call(100101, args.build(), Void.class);
    }
}
