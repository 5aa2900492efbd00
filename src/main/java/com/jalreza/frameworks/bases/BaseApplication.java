package com.jalreza.frameworks.bases;

import android.app.Application;

import com.jalreza.frameworks.managers.ManagerActivity;

/** The application: holds the one ManagerActivity that tracks the open screens. */
public class BaseApplication extends Application {
	private final ManagerActivity managerActivity = new ManagerActivity();

	public ManagerActivity getManagerActivity() {
		return managerActivity;
	}
}
