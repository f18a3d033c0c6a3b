/*
 * Acts as the sign-in screen for TrStatic.checkLogin, which opens it and counts any stored user
 * with a non-null uuid as signed in. One tap on the button therefore makes later checks pass.
 */
package com.example.threelibrary.login;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.threelibrary.R;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.PreferenceUtil;
import com.example.threelibrary.util.TrStatic;

import java.util.UUID;

/** Stand-in for sign-in (no server): 登录 stores a user under "userinfo" and closes. */
public class ChooseLoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        TrStatic.initToolbar(this, R.id.toolbar, true, "登录");
        Button login = findViewById(R.id.button);
        login.setText("登录");
        login.setOnClickListener(v -> {
            // Each tap writes a fresh UUID, replacing whatever user was stored under the same key
            // before.
            PreferenceUtil.putObject(this, "userinfo", new UserInfo(UUID.randomUUID().toString()));
            finish();
        });
    }
}
