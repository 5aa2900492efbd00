/*
 * LinearLayout base shared by the practice option views, whose changeZT is an empty hook that
 * subclasses may override.
 */
package com.priteto.accounting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PracticeSelBase extends LinearLayout {

	public PracticeSelBase(Context context) {
		super(context);
		
	}
	public PracticeSelBase(Context context,AttributeSet attr) {
		super(context,attr);
		
	}
	
	
	public void changeZT(){
		
	}
}
