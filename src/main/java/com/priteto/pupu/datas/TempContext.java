package com.priteto.pupu.datas;

import android.content.Context;

/** The context that settings paths fall back to when a screen has set none. */
public class TempContext {
	public static Context thisContext;
}
