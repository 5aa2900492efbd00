package com.priteto.accounting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalreza.frameworks.bases.BaseActivity;

/**
 * 关于APP的窗体
 * 
 * 
 */
public class AboutRJActivity extends BaseActivity {
	private TextView textViewbbh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_rj);

	}

	@Override
	public void inits() {
		super.inits();
		textViewbbh = (TextView) this.findViewById(R.id.textViewbbh);
		textViewbbh.setText("1.2");
		this.closeProgressDialog();
	}

	// 打开软件网址
	public void gyrj(View v) {
        Uri uri = Uri.parse("http://www.software.example/");    
		 Intent it = new Intent(Intent.ACTION_VIEW,uri);   
		 startActivity(it); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_rj, menu);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
