/*
 * Robolectric runner for the app's tests. It keeps the org.apache.http classes out of
 * Robolectric's instrumenting class loader, so they load from the test class path instead.
 */
package com.android.ddweb.fits;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that lets org.apache.http.* come from the httpclient/httpcore jars
 * instead of the stub classes that android-all 15 still ships.
 */
public class FitsTestRunner extends RobolectricTestRunner {
	public FitsTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The base configuration is kept and only these two exclusions are added to it.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.params.HttpParams")
				.build();
	}
}
