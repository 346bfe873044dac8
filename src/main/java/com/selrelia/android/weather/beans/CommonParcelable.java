/*
 * Writes a subclass's state into a Parcel by reflection, so subclasses need no hand-written
 * writeToParcel. parcelFields builds the one field order that CommonParcelableCreator also uses.
 * Adding, removing or renaming a field changes the layout for both sides at once.
 */
package com.selrelia.android.weather.beans;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the records that are both Parcelable and Serializable (PsCity, WidgetCity,
 * WidgetCityWeather). Subclasses declare only fields and accessors: the parcel holds every
 * declared non-static, non-transient field, class by class from this one down and by name within
 * a class, each written with Parcel.writeValue. CommonParcelableCreator reads them back in the
 * same order.
 */
public abstract class CommonParcelable implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int describeContents() {
		// Returns 0, so no subclass field is reported as holding a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			for (Field field : parcelFields(getClass())) {
				// Parcel.writeValue handles null and the types it knows, Serializable values
				// included; a field of any other type makes the write fail.
				dest.writeValue(field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static ArrayList<Field> parcelFields(Class<?> clazz) {
		ArrayList<Field> fields = new ArrayList<Field>();
		// Walks up the hierarchy and stops at this class, so Parcelable and Serializable add
		// nothing to the list.
		for (Class<?> c = clazz; c != CommonParcelable.class; c = c.getSuperclass()) {
			Field[] declared = c.getDeclaredFields();
			// getDeclaredFields has no defined order; sorting by name gives the writer and the
			// reader the same sequence.
			Arrays.sort(declared, new Comparator<Field>() {
				@Override
				public int compare(Field lhs, Field rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});
			ArrayList<Field> own = new ArrayList<Field>();
			for (Field field : declared) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
					field.setAccessible(true);
					own.add(field);
				}
			}
			// Inserting at the front puts a parent's fields first: if A declares b and a and B
			// extends A with c, the order is a, b, c.
			fields.addAll(0, own);
		}
		return fields;
	}
}
