// Stand-in for com.androidquery.AQuery of android-query 0.25.9 (the jar on Maven Central), which leaves
// the cache policy null in every new instance, so image() after new AQuery(..) or find(..) throws a
// NullPointerException. The same class with the policy set to its default; the rest is the library's.
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Runs an in-memory HTTP backend: a public socket accepts each connection, escapes its request
 * line so the JDK HttpServer on a loopback port takes it, and relays the bytes. handle() serves
 * one request at a time under the object's lock: it sets the per-request fields, looks the exact
 * path up in routes and sends the supplier's result as JSON, or as HTML when it is a String.
 * Routes read and change named lists of JSONObject records with text values and ids from counters.
 * Other paths get generated PNG and WAV files, stored uploads or a 404. Only start() builds an
 * instance, seeding before either server opens.
 */
public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Activity act) {
		super(act);
		policy(CACHE_DEFAULT);
	}

	public AQuery(View root) {
		super(root);
		policy(CACHE_DEFAULT);
	}

	public AQuery(Context context) {
		super(context);
		policy(CACHE_DEFAULT);
	}

	public AQuery(Activity act, View root) {
		super(act, root);
		policy(CACHE_DEFAULT);
	}
}
