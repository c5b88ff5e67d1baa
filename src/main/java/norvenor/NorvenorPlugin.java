/*
 * Bundle activator: the constructor stores the single instance for getDefault, and start fills the
 * preference store with the preference page's defaults.
 */
package norvenor;

import norvenor.ui.preference.NorvenorPreferencePage;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the bundle norvenor.
 */
public class NorvenorPlugin extends AbstractUIPlugin {

	private static NorvenorPlugin plugin;

	public NorvenorPlugin() {
		// getDefault returns null until the framework has constructed the activator.
		plugin = this;
	}

	public static NorvenorPlugin getDefault() {
		return plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		NorvenorPreferencePage.initDefaults(getPreferenceStore());
	}
}
