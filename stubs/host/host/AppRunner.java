/*
 * Part of the start command's host (a stand-in for the Android device, see README): a Robolectric runner that starts
 * the school server stand-in once per JVM on a free local port and points the app's API setting (system property
 * "api.base") and its test page setting ("test.page") at it before the app starts. The server's classes are shared
 * with the sandbox, so tests reach the same server through SchoolServer.shared().
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import schoolserver.SchoolServer;

public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        SchoolServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("schoolserver")
                .build();
    }
}
