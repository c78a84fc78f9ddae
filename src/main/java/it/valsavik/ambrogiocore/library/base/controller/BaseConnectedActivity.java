package it.valsavik.ambrogiocore.library.base.controller;

import android.app.Activity;

import it.valsavik.ambrogiocore.library.communication.Client;

/**
 * An activity that talks to the connected robot through client.
 */
public abstract class BaseConnectedActivity extends Activity {
    protected Client client;
}
