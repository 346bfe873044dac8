/*
 * Rebuilds a CommonParcelable subclass from a Parcel, using the field order that
 * CommonParcelable.parcelFields produces.
 */
package com.selrelia.android.weather.beans;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of a CommonParcelable subclass: makes an instance with the no-argument constructor
 * and reads its fields back in the order CommonParcelable wrote them.
 */
public class CommonParcelableCreator<T extends CommonParcelable> implements Parcelable.Creator<T> {

	private final Class<T> clazz;

	public CommonParcelableCreator(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public T createFromParcel(Parcel source) {
		try {
			// Needs an accessible no-argument constructor; without one, the failure comes back as
			// an IllegalStateException.
			T t = clazz.newInstance();
			for (Field field : CommonParcelable.parcelFields(clazz)) {
				// The class's own loader lets nested Parcelable or Serializable values be
				// resolved; Field.set unboxes values stored in primitive fields.
				field.set(t, source.readValue(clazz.getClassLoader()));
			}
			return t;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public T[] newArray(int size) {
		// Builds an array of the concrete class, so the cast holds.
		return (T[]) Array.newInstance(clazz, size);
	}
}
