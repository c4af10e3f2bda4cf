package com.obnora;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obnora.ghostbet.R;

/**
 * Privacy policy screen opened from the main menu: the policy text only.
 */
public class Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The policy text lives entirely in the layout; this screen adds no logic.
        setContentView(R.layout.activity_policy);
    }
}
