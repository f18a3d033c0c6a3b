/*
 * Forwards six kinds of calls to a bridge. Each method fills a value set in argument order and
 * sends it under its own fixed call id, with no result expected. Three methods carry the same four
 * fields (position, total and two strings) and differ only in their id. The others send three
 * fields, two fields or an empty set. The bridge is fixed at construction, and calls share no
 * other state, so they can come in any order.
 */
package com.bytedance.sdk.openadsdk.zh.ud.i;

import com.bykv.vk.openvk.api.proto.Bridge;

import valueset.ValueSetBuilder;

public class ud_2 {
    private final Bridge i;

    public ud_2(Bridge bridge) {
        // A null bridge falls back to the library default, so the call methods can use the field
        // directly.
        this.i = bridge != null ? bridge : ValueSetBuilder.DEFAULT_BRIDGE;
    }

    public void fu(long position, long total, String extra, String tags) {
        // The size given to create matches the highest slot index plus one: four slots, 0 to 3.
        ValueSetBuilder args = ValueSetBuilder.create(4);
        args.putLong(0, position);
        args.putLong(1, total);
        args.putString(2, extra);
        args.putString(3, tags);
        i.call(221104, args.build(), Void.class);
    }

    public void i() {
        // A zero-size set still goes through the bridge, so this call carries only its id.
        ValueSetBuilder args = ValueSetBuilder.create(0);
        i.call(221101, args.build(), Void.class);
    }

    public void ud(long position, long total, String extra, String tags) {
        ValueSetBuilder args = ValueSetBuilder.create(4);
        args.putLong(0, position);
        args.putLong(1, total);
        args.putString(2, extra);
        args.putString(3, tags);
        i.call(221103, args.build(), Void.class);
    }

    public void i(long position, long total, String extra, String tags) {
        ValueSetBuilder args = ValueSetBuilder.create(4);
        args.putLong(0, position);
        args.putLong(1, total);
        args.putString(2, extra);
        args.putString(3, tags);
        i.call(221102, args.build(), Void.class);
    }

    public void i(long value, String extra, String tags) {
        // Unlike the four-field calls, slot 0 holds a single long and the strings shift down to
        // slots 1 and 2.
        ValueSetBuilder args = ValueSetBuilder.create(3);
        args.putLong(0, value);
        args.putString(1, extra);
        args.putString(2, tags);
        i.call(221105, args.build(), Void.class);
    }

    public void i(String extra, String tags) {
        ValueSetBuilder args = ValueSetBuilder.create(2);
        args.putString(0, extra);
        args.putString(1, tags);
        i.call(221106, args.build(), Void.class);
    }
}
