package com.sjgzs.tjwstqy;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.Sandbox;

import stubs.server.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric, starting the app as Android does: each test is a new process (a new sandbox, so
 * the SDK's singletons start empty), and the manifest's providers are installed at process
 * start, before Application.onCreate (Robolectric leaves them out unless told). The backend
 * stand-in (stubs/server) runs for every test, with nothing recorded from earlier tests.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Each test class builds its own runner; the sandbox cache cleared below belongs to it.
     */
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected AndroidSandbox getSandbox(FrameworkMethod method) {
        try {
            // Robolectric reuses a sandbox for tests with the same SDK and config. Emptying its
            // private cache gives each test a new sandbox, so static state from the previous test
            // is gone. If Robolectric renames these fields, this fails with IllegalStateException.
            Field manager = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
            manager.setAccessible(true);
            Field cache = SandboxManager.class.getDeclaredField("sandboxesByKey");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(manager.get(this))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return super.getSandbox(method);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        StubServer.start();
        // Clears requests recorded by earlier tests, so received() and await() see only this
        // test's.
        StubServer.reset();
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Called by reflection on the sandbox's environment object. It must come before
        // super.beforeTest, which sets up the application and would otherwise skip the manifest's
        // providers.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
