import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.internal.classpath.Instrumented;
import org.gradle.internal.scripts.ScriptOrigin;

public final class IdeaScriptRunClosure1Closure2 extends Closure implements GeneratedClosure, ScriptOrigin {

    private static final String signature = "22eabe45e5a9ba1633e6427669c98f2c";
    private static final String originalClassName = "_BuildScript_$_run_closure1$_closure2";

    @Override
    public String getOriginalClassName() {
        return originalClassName;
    }

    @Override
    public String getContentHash() {
        return signature;
    }

    public IdeaScriptRunClosure1Closure2(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
        getCallSiteArray();
    }

    public Object doCall(Object it) throws Throwable {
        ScriptBytecodeAdapter.setGroovyObjectProperty(true, IdeaScriptRunClosure1Closure2.class, this, "downloadJavadoc");
        ScriptBytecodeAdapter.setGroovyObjectProperty(true, IdeaScriptRunClosure1Closure2.class, this, "downloadSources");
        return true;
    }

    @Generated
    public Object doCall() throws Throwable {
        return doCall(null);
    }

    protected MetaClass getStaticMetaClass() {
        final Class owner = this.getClass();

        if (owner != IdeaScriptRunClosure1Closure2.class) {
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

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[0];
        return new CallSiteArray(IdeaScriptRunClosure1Closure2.class, names);
    }

    private static CallSite[] getCallSiteArray() {
        CallSiteArray csa;
        if (callSiteArray == null) {
            csa = instrumentedCallSiteArray();
            callSiteArray = new SoftReference<>(csa);
        } else {
            csa = callSiteArray.get();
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
