/*
 * Holds a promotion built from a JSON object, restored from a Parcel, or left blank by the
 * no-argument constructor. String fields start as empty strings. Money values arrive from JSON in
 * cents and are stored divided by 100. Two promotions are equal when their systemId matches.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class Promotion implements Parcelable
{
	public static final Creator<Promotion> CREATOR = new Creator<Promotion>()
	{
		@Override
		public Promotion createFromParcel(Parcel source)
		{
			return new Promotion(source);
		}

		@Override
		public Promotion[] newArray(int size)
		{
			return new Promotion[size];
		}
	};
	
	public int systemId;
	public String brand = "";
	public String description = "";
	public String imageUrl = "";
	public String terms = "";
	public String discountType = "";
	public String promotionType = "";
	public String title = "";
	/**
	 * Stays null unless the JSON has a non-zero validade. A null written to a Parcel reads back as
	 * Date(0).
	 */
	public Date validity;
	public float targetValue;
	public float discountValue;
	
	public Promotion(Parcel source)
	{
		systemId = source.readInt();
		brand = source.readString();
		description = source.readString();
		imageUrl = source.readString();
		terms = source.readString();
		discountType = source.readString();
		promotionType = source.readString();
		title = source.readString();
		// The Parcel holds no field names, so this must read in the exact order writeToParcel
		// writes.
		validity = new Date(source.readLong());
		targetValue = source.readFloat();
		discountValue = source.readFloat();
	}
	
	public Promotion(JSONObject json) throws JSONException
	{
		if (!json.isNull("systemId"))
			systemId = json.getInt("systemId");
		else 
			systemId = 0;
		
		if (!json.isNull("bandeira"))
			brand = json.getString("bandeira");
		else
			brand = "";
		
		if (!json.isNull("descricao"))
			description = json.getString("descricao");
		else
			description = "";
		
		if (!json.isNull("imagem"))
			imageUrl = json.getString("imagem");
		else
			imageUrl = "";
		
		if (!json.isNull("regulamento"))
			terms = json.getString("regulamento");
		else
			terms = "";
		
		if (!json.isNull("tipoDesconto"))
			discountType = json.getString("tipoDesconto");
		else
			discountType = "";
		
		if (!json.isNull("tipoPromocao"))
			promotionType = json.getString("tipoPromocao");
		else
			promotionType = "";
		
		if (!json.isNull("titulo"))
			title = json.getString("titulo");
		else
			title = "";
		
		// A validade of 0 is treated like a missing one and leaves validity null.
		if (!json.isNull("validade"))
		{
			long validadeMillis = json.getLong("validade");
			if (validadeMillis != 0)
				validity = new Date(validadeMillis);
		}
		
		// valorAlvo and valorDesconto are in cents: 5000 becomes 50.0.
		if (!json.isNull("valorAlvo"))
			targetValue = json.getInt("valorAlvo") / 100.0f;
		else
			targetValue = 0 / 100.0f;
		
		if (!json.isNull("valorDesconto"))
			discountValue = json.getInt("valorDesconto") / 100.0f;
		else
			discountValue = 0 / 100.0f;
	}
	
	/**
	 * Leaves the strings empty, the numbers 0 and validity null.
	 */
	public Promotion()
	{
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	/**
	 * Equality rests on systemId alone, so two promotions with the same id but different text
	 * compare equal.
	 */
	@Override
	public final boolean equals(Object object)
	{
		if (this == object)
			return true;
		
		if (object == null)
			return false;
		
		if (getClass() != object.getClass())
			return false;
		
		Promotion promotion = (Promotion)object;
		return systemId == promotion.systemId;
	}

	public final int getSystemId()
	{
		return systemId;
	}

	/**
	 * True only when promotionType is exactly CUPOM. Calling equals on the constant first also
	 * returns false for null.
	 */
	public final boolean isCoupon()
	{
		if ("CUPOM".equals(promotionType))
			return true;
		else
			return false;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(systemId);
		dest.writeString(brand);
		dest.writeString(description);
		dest.writeString(imageUrl);
		dest.writeString(terms);
		dest.writeString(discountType);
		dest.writeString(promotionType);
		dest.writeString(title);
		// Writes 0 for a null validity, so the reader always finds a long here.
		dest.writeLong(validity == null ? 0 : validity.getTime());
		dest.writeFloat(targetValue);
		dest.writeFloat(discountValue);
	}
}
