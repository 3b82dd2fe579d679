package com.google.android.gms.tagmanager;

/**
 * Stand-in for Tag Manager's data layer; nothing in the app pushes to it.
 */
public class DataLayer {
}
