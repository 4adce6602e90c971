/*
 * Screen whose only behavior is inflating the activity_search_assesment layout when created; it
 * has no other logic.
 */
package com.valtador.app.activity.assessment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valtador.app.R;

public class SearchAssesmentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_assesment);
    }
}
