package app.ui;

import jakarta.inject.Named;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.e4.core.di.IInjector;
import org.eclipse.e4.core.di.suppliers.IObjectDescriptor;
import org.eclipse.e4.core.di.suppliers.IRequestor;
import org.eclipse.e4.core.di.suppliers.PrimaryObjectSupplier;

/**
 * The values of one handler call ("event", "parameters", "widget"), offered to the handler method
 * as local arguments. An argument annotated with {@code @Named} gets the value of that name; any
 * other argument gets the first value whose type fits.
 */
public class EventParameters extends PrimaryObjectSupplier {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * The live map of values by name, in the order they were put.
     */
    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public void get(IObjectDescriptor[] descriptors, Object[] actualValues, IRequestor requestor,
            boolean initial, boolean track, boolean group) {
        for (int i = 0; i < descriptors.length; i++) {
            // Arguments already found by another supplier are left as they are.
            if (descriptors[i] == null || actualValues[i] != IInjector.NOT_A_VALUE) {
                continue;
            }
            actualValues[i] = find(descriptors[i]);
        }
    }

    protected Object find(IObjectDescriptor descriptor) {
        Named named = descriptor.getQualifier(Named.class);
        if (named != null) {
            return values.containsKey(named.value()) ? values.get(named.value()) : IInjector.NOT_A_VALUE;
        }
        Class<?> desired = rawClass(descriptor.getDesiredType());
        if (desired != null) {
            for (Object value : values.values()) {
                if (value != null && desired.isInstance(value)) {
                    return value;
                }
            }
        }
        return IInjector.NOT_A_VALUE;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class<?> c) {
            return c;
        }
        if (type instanceof ParameterizedType p && p.getRawType() instanceof Class<?> c) {
            return c;
        }
        return null;
    }

    /**
     * The values are fixed for the call, so there is nothing to track.
     */
    @Override
    public void pauseRecording() {
        // nothing is recorded
    }

    @Override
    public void resumeRecording() {
        // nothing is recorded
    }
}
