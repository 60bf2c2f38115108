package com.beltafen.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the tracker service's sign-in page (its OAuth consent screen), which cannot be
 * reached here. It asks nothing: it grants every scope it was asked for and hands back a new
 * token valid for eight hours, then closes. The web API stand-in accepts any such token.
 */
public class SignInActivity extends Activity {

    static final long TOKEN_LIFETIME_SECONDS = 8 * 60 * 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(AuthenticationManager.EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString());
        result.putExtra(AuthenticationManager.EXTRA_SCOPES, getIntent().getStringArrayExtra(AuthenticationManager.EXTRA_SCOPES));
        result.putExtra(AuthenticationManager.EXTRA_EXPIRES_IN, TOKEN_LIFETIME_SECONDS);
        setResult(RESULT_OK, result);
        finish();
    }
}
