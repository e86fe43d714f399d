/*
 * Checks how PixResponse reads a server JSON object. It covers the QR code, the valid flag, the
 * amount and the error text. It also covers what absent keys give, and which fields take part in
 * equality.
 */
package app.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PixResponseTest
{
	@Test
	public void leOQrCodeDoServidor() throws Exception
	{
		PixResponse pix = new PixResponse(new JSONObject("{\"qrCode\":\"000201\",\"valida\":true,\"valor\":1999,\"erro\":null}"));

		assertEquals("000201", pix.getQrCode());
		assertTrue(pix.valid);
		// The server's 1999 comes out as 19.99, so the amount is read in cents and divided by 100.
		assertEquals(19.99, pix.amount, 0.001);
		// A JSON null "erro" comes out as an empty string, not null.
		assertEquals("", pix.error);
	}

	@Test
	public void chavesAusentesDaoValoresVazios() throws Exception
	{
		PixResponse pix = new PixResponse(new JSONObject("{}"));

		assertEquals("", pix.getQrCode());
		assertFalse(pix.valid);
		assertEquals(0.0, pix.amount, 0.0);
		// Two objects that differ only in "valida" are not equal.
		assertNotEquals(pix, new PixResponse(new JSONObject("{\"valida\":true}")));
		// Two objects that differ only in the error text are equal, so the error does not take
		// part in equality.
		assertEquals(pix, new PixResponse(new JSONObject("{\"erro\":\"x\"}")));
	}
}
