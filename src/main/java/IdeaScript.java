/*
 * Runs a build script body that applies the plugin named "idea" and then calls the "idea" method
 * with a closure that configures its module. Both calls go through Groovy call sites, whose names
 * are filled in by index. The call-site array is built once per class, passed to Gradle's
 * instrumentation, and held by a soft reference, so it is rebuilt if the garbage collector clears
 * it.
 */
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.groovy.scripts.DefaultScript;
import org.gradle.internal.UncheckedException;
import org.gradle.internal.classpath.Instrumented;
import org.gradle.internal.scripts.ScriptOrigin;

public class IdeaScript extends DefaultScript implements ScriptOrigin {

    private static final String signature = "6b7dd78d324e9300d1e38c7fb348360c";
    private static final String originalClassName = "_BuildScript_";

    @Override
    public String getOriginalClassName() {
        return originalClassName;
    }

    @Override
    public String getContentHash() {
        return signature;
    }

    public IdeaScript() {
        // Builds the call sites eagerly, so the first run() does not pay for it.
        getCallSiteArray();
    }

    @Override
    public Object run() {
        try {
            CallSite[] sites = getCallSiteArray();
            // createMap pairs alternating entries, giving the single-entry map plugin: idea.
            sites[0].callCurrent(this, ScriptBytecodeAdapter.createMap(new Object[]{"plugin", "idea"}));
            // Passing this as both owner and this-object makes names inside the closure resolve
            // against this script.
            return sites[1].callCurrent(this, new IdeaScriptRunClosure1(this, this));
        } catch (Throwable e) {
            // run() cannot declare Throwable, so checked failures are rethrown unchecked.
            throw UncheckedException.throwAsUncheckedException(e);
        }
    }

    protected MetaClass getStaticMetaClass() {
        final Class owner = this.getClass();

        // Subclasses take the general path; only this exact class caches its ClassInfo in the
        // static field.
        if (owner != IdeaScript.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }

        ClassInfo classInfo = staticClassInfo;
        if (classInfo == null) {
            staticClassInfo = classInfo = ClassInfo.getClassInfo(owner);
        }
        return classInfo.getMetaClass();
    }

    public static transient boolean stMC;

    private static ClassInfo staticClassInfo;

    private static SoftReference<CallSiteArray> callSiteArray;

    private static void createCallSiteArray1(String[] names) {
        names[0] = "apply";
        names[1] = "idea";
    }

    private static CallSiteArray createCallSiteArray() {
        // The size must equal the number of names, and index 0 must stay "apply" and index 1
        // "idea" to match run().
        String[] names = new String[2];
        createCallSiteArray1(names);
        return new CallSiteArray(IdeaScript.class, names);
    }

    private static CallSite[] getCallSiteArray() {
        CallSiteArray csa;
        if (callSiteArray == null) {
            csa = instrumentedCallSiteArray();
            callSiteArray = new SoftReference<>(csa);
        } else {
            csa = callSiteArray.get();
            // A cleared soft reference yields null and triggers a fresh build.
            if (csa == null) {
                csa = instrumentedCallSiteArray();
                callSiteArray = new SoftReference<>(csa);
            }
        }

        return csa.array;
    }

    private static CallSiteArray instrumentedCallSiteArray() {
        CallSiteArray array = createCallSiteArray();
        Instrumented.groovyCallSites(array);
        return array;
    }

}
