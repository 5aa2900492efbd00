package com.priteto.accounting;

import android.os.Bundle;
import android.widget.EditText;

import com.jalreza.frameworks.bases.BaseActivity;

/** The edit screen opened from a note's popup; it shows the name it is given. */
public class MyNotesUpdateActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notes_update);
		EditText editText1 = (EditText) findViewById(R.id.editText1);
		editText1.setText(getIntent().getStringExtra("name"));
	}
}
