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

public final class IdeaScriptRunClosure1 extends Closure implements GeneratedClosure, ScriptOrigin {

    private static final String signature = "a2d4a831299ab35ad6bdf5ad27e49468";
    private static final String originalClassName = "_BuildScript_$_run_closure1";

    @Override
    public String getOriginalClassName() {
        return originalClassName;
    }

    @Override
    public String getContentHash() {
        return signature;
    }

    public IdeaScriptRunClosure1(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
        getCallSiteArray();
    }

    public Object doCall(Object it) throws Throwable {
        CallSite[] sites = getCallSiteArray();
        return sites[0].callCurrent(this, new IdeaScriptRunClosure1Closure2(this, this.getThisObject()));
    }

    @Generated
    public Object doCall() throws Throwable {
        return doCall(null);
    }

    protected MetaClass getStaticMetaClass() {
        final Class owner = this.getClass();

        if (owner != IdeaScriptRunClosure1.class) {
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
        names[0] = "module";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[1];
        createCallSiteArray1(names);
        return new CallSiteArray(IdeaScriptRunClosure1.class, names);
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
