// Stand-in for the vendor framework's context data store: it keeps, for each type of data, the
// last value put with its origin and the flow step that was current then. The readable names
// (putData, updateData) and the short ones (n, m) are the same operations.
package com.vasco.dp4mobile.common.managers;

import java.util.EnumMap;
import java.util.Map;

public final class ContextDataManager {

	public enum Type {
		DATA_FIELDS, RESPONSE, DSAPP_ENCRYPTED_SERVER_NONCE, DSAPP_CLIENT_INITIAL_VECTOR,
		FULL_ACTIVATION_DATA, ERC, USER_ID, CHALLENGE
	}

	public enum Origin {
		UNDEFINED, SERVER, SCANNER, AUTOLAUNCH
	}

	public enum FlowStep {
		UNDEFINED, SIGNATURE_BACKUP
	}

	private static final class Entry {
		final Object value;
		final Origin origin;
		final FlowStep step;

		Entry(Object value, Origin origin, FlowStep step) {
			this.value = value;
			this.origin = origin;
			this.step = step;
		}
	}

	private static final Map<Type, Entry> entries = new EnumMap<>(Type.class);
	private static FlowStep currentStep = FlowStep.UNDEFINED;

	private ContextDataManager() {
	}

	/** The host sets the flow step that later puts are recorded under. */
	public static synchronized void setFlowStep(FlowStep step) {
		currentStep = step;
	}

	/** The host clears the store when a session ends. */
	public static synchronized void clear() {
		entries.clear();
		currentStep = FlowStep.UNDEFINED;
	}

	public static synchronized void putData(Object value, Type type, Origin origin) {
		entries.put(type, new Entry(value, origin, currentStep));
	}

	/** Replaces the value of a type, keeping the origin it was put with. */
	public static synchronized void updateData(Object value, Type type) {
		Entry old = entries.get(type);
		putData(value, type, old == null ? Origin.UNDEFINED : old.origin);
	}

	public static void n(Object value, Type type, Origin origin) {
		putData(value, type, origin);
	}

	public static void m(Object value, Type type) {
		updateData(value, type);
	}

	/** The value of a type, whatever its origin. */
	public static synchronized Object d(Type type) {
		Entry entry = entries.get(type);
		return entry == null ? null : entry.value;
	}

	/** The value of a type if it came from the given origin. */
	public static synchronized Object e(Type type, Origin origin) {
		Entry entry = entries.get(type);
		return entry != null && entry.origin == origin ? entry.value : null;
	}

	/** The value of a type put during the given flow step; an UNDEFINED origin matches any. */
	public static synchronized Object f(Type type, Origin origin, FlowStep step) {
		Entry entry = entries.get(type);
		if (entry == null || entry.step != step) {
			return null;
		}
		return origin == Origin.UNDEFINED || entry.origin == origin ? entry.value : null;
	}
}
