/*
 * Builds Parcelable objects and typed arrays for a set of model classes, choosing the class from
 * the type index fixed at construction. createFromParcel hands the Parcel to that class's Parcel
 * constructor, and newArray allocates an array of that class. A Parcelable can therefore share
 * this one creator by storing an instance with its own index, as ParkingReceipt does with 0. Both
 * switches must map each index to the same class, or arrays would not match their elements.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.ralratro.mobitsplaza.MidiaSocial;

import app.content.ContentItem;
import app.content.ContentSection;
import app.details.DetailItem;
import app.listing.ListingGroup;
import app.listing.ListingItem;
import scanner.AnalyticsLogger;
import app.media.MediaItem;
import app.model.Category;
import app.model.Community;
import app.model.Cupom;
import app.model.Cupom2;
import app.model.Espetaculo;
import app.model.Evento;
import app.model.Filme;
import app.model.Filtro;
import app.model.Instrucao;
import app.model.ExtratoItem;
import app.model.Loja;
import app.model.ModelEntry;
import app.model.ModelRecord;
import app.model.Noticia;
import app.model.Oferta;
import app.model.Promocao;
import app.model.Recibo;

public final class ParcelableCreatorFactory implements Parcelable.Creator
{
	/**
	 * Index into the class table below. Any value outside 0 to 28, negative ones included, selects
	 * Recibo.
	 */
	public final int type;
	
	public ParcelableCreatorFactory(int type)
	{
		this.type = type;
	}
	
	/**
	 * Reads from the Parcel's current position, so each class's constructor must consume fields in
	 * exactly the order its writeToParcel wrote them.
	 */
	@Override
	public final Object createFromParcel(Parcel p1)
	{
		switch (type)
		{
			case 0:
				return new ParkingReceipt(p1);
			case 1:
				return new TicketInfo(p1);
			case 2:
				return new TicketInfo2(p1);
			case 3:
				return new ParkingTicket2(p1);
			case 4:
				return new TransacaoPix(p1);
			case 5:
				return new DetailItem(p1);
			case 6:
				return new ListingGroup(p1);
			case 7:
				return new ListingItem(p1);
			case 8:
				return new MidiaSocial(p1);
			case 9:
				return new ContentItem(p1);
			case 10:
				return new ContentSection(p1);
			case 11:
				return new AnalyticsLogger(p1);
			case 12:
				return new MediaItem(p1);
			case 13:
				return new Community(p1);
			case 14:
				return new Category(p1);
			case 15:
				return new ModelEntry(p1);
			case 16:
				return new Cupom(p1);
			case 17:
				return new Cupom2(p1);
			case 18:
				return new Espetaculo(p1);
			case 19:
				return new Evento(p1);
			case 20:
				return new Filme(p1);
			case 21:
				return new Filtro(p1);
			case 22:
				return new Instrucao(p1);
			case 23:
				return new ExtratoItem(p1);
			case 24:
				return new Loja(p1);
			case 25:
				return new ModelRecord(p1);
			case 26:
				return new Noticia(p1);
			case 27:
				return new Oferta(p1);
			case 28:
				return new Promocao(p1);
			// Because default catches every remaining index, adding a class means adding a case
			// here and in newArray at the same index.
			default:
				return new Recibo(p1);
		}
	}
	
	/**
	 * Called with the length the Parcel framework needs. An n of 0 yields an empty array of the
	 * right class.
	 */
	@Override
	public final Object[] newArray(int n)
	{
		switch (type)
		{
			case 0:
				return new ParkingReceipt[n];
			case 1:
				return new TicketInfo[n];
			case 2:
				return new TicketInfo2[n];
			case 3:
				return new ParkingTicket2[n];
			case 4:
				return new TransacaoPix[n];
			case 5:
				return new DetailItem[n];
			case 6:
				return new ListingGroup[n];
			case 7:
				return new ListingItem[n];
			case 8:
				return new MidiaSocial[n];
			case 9:
				return new ContentItem[n];
			case 10:
				return new ContentSection[n];
			case 11:
				return new AnalyticsLogger[n];
			case 12:
				return new MediaItem[n];
			case 13:
				return new Community[n];
			case 14:
				return new Category[n];
			case 15:
				return new ModelEntry[n];
			case 16:
				return new Cupom[n];
			case 17:
				return new Cupom2[n];
			case 18:
				return new Espetaculo[n];
			case 19:
				return new Evento[n];
			case 20:
				return new Filme[n];
			case 21:
				return new Filtro[n];
			case 22:
				return new Instrucao[n];
			case 23:
				return new ExtratoItem[n];
			case 24:
				return new Loja[n];
			case 25:
				return new ModelRecord[n];
			case 26:
				return new Noticia[n];
			case 27:
				return new Oferta[n];
			case 28:
				return new Promocao[n];
			default:
				return new Recibo[n];
		}
	}
}
