/*
 * Holds one device's details, filled by Gson from the JSON keys named in the SerializedName
 * annotations and carried between Android components as a Parcelable. The fields are read only
 * through getters. A Parcel stores no field names, so writeToParcel and the Parcel constructor
 * must list the fields in the same order and with matching types. The nested configuration and key
 * objects travel as their own parcelables.
 */
package com.assaabloy.stg.msf.config.android.devicereset.devicedetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.assaabloy.stg.msf.pulse_sdk.model.Configuration;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.google.gson.annotations.SerializedName;

public class DeviceDetails implements Parcelable {


	@SerializedName("category")
	private String category;

	@SerializedName("name")
	private String name;

	@SerializedName("links")
	private Link[] links = null;

	@SerializedName("configuration")
	private Configuration configuration;

	@SerializedName("type")
	private String type;

	@SerializedName("location")
	private String location;

	@SerializedName("model")
	private String model;

	@SerializedName("serialNumber")
	private String serialNumber;

	@SerializedName("surfaceTreatment")
	private String surfaceTreatment;

	/**
	 * Primitive, so a JSON object without this key leaves it false.
	 */
	@SerializedName("collectAudit")
	private boolean collectAudit;

	@SerializedName("key")
	private Key key;

	@SerializedName("productType")
	private String productType;

	@SerializedName("firmwareVersion")
	private String firmwareVersion;



	/**
	 * @return The category
	 */
	public String getCategory() {
		return category;
	}



	/**
	 * @return The configuration
	 */
	public Configuration getConfiguration() {
		return configuration;
	}



	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	/**
	 * 
	 * @return The key
	 */
	public Key getKey() {
		return key;
	}

	public String getLocation() {
		return location;
	}

	public String getModel() {
		return model;
	}

	/**
	 * @return The name
	 */
	public String getName() {
		return name;
	}



	public String getProductType() {
		return productType;
	}


	public String getSerialNumber() {
		return serialNumber;
	}



	public String getSurfaceTreatment() {
		return surfaceTreatment;
	}

	/**
	 * @return The type
	 */
	public String getType() {
		return type;
	}



	public boolean isCollectAudit() {
		return collectAudit;
	}



	@Override
	public String toString() {
		return "DeviceDetails [category = "
				+ category + ", name = "
				+ name + ", links = "
				+ links + ", configuration = "
				+ configuration + ", type = "
				+ productType + ", key = "
				+ key + "]";
	}



	@Override
	public int describeContents() {
		// Zero means no file descriptors are written into the parcel, so no special content flags
		// apply.
		return 0;
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(category);
		dest.writeString(name);
		// writeParcelable records the class name ahead of the object's data, and a null value is
		// also written. The reader therefore needs a class loader that can find Configuration.
		dest.writeParcelable(configuration, flags);
		dest.writeString(productType);
		dest.writeString(location);
		dest.writeString(model);
		dest.writeString(serialNumber);
		dest.writeString(surfaceTreatment);
		// Stored as one byte, 1 or 0, and read back as true for any nonzero byte.
		dest.writeByte((byte) (collectAudit ? 1 : 0));
		dest.writeParcelable(key, flags);
		dest.writeString(type);
		dest.writeString(firmwareVersion);
	}


	/**
	 * Android looks up this field by its name when rebuilding a DeviceDetails from a parcel.
	 * newArray serves reads of typed arrays.
	 */
	public static final Parcelable.Creator<DeviceDetails> CREATOR = new Parcelable.Creator<DeviceDetails>() {
		@Override
		public DeviceDetails createFromParcel(Parcel in) {
			return new DeviceDetails(in);
		}

		@Override
		public DeviceDetails[] newArray(int size) {
			return new DeviceDetails[size];
		}
	};

	protected DeviceDetails(Parcel in) {
		// Read in the same order as writeToParcel writes
		category = in.readString();
		name = in.readString();
		// Passing Configuration's class loader lets the class name stored by writeParcelable be
		// resolved, instead of relying on the framework's default loader.
		this.configuration = in.readParcelable(Configuration.class.getClassLoader());
		productType = in.readString();
		location = in.readString();
		model = in.readString();
		serialNumber = in.readString();
		surfaceTreatment = in.readString();
		collectAudit = in.readByte() != 0;
		this.key = in.readParcelable(Key.class.getClassLoader());
		type = in.readString();
		firmwareVersion = in.readString();
	}

}
