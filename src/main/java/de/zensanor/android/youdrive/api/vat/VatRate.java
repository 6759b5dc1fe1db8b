package de.zensanor.android.youdrive.api.vat;

/**
 * A VAT rate offered by the {@link VatManager}: its localized name, its value and the key stored
 * with a payment.
 */
public class VatRate {

	protected String name;
	protected double rate;
	protected String key;

	public VatRate(String name, double rate, String key) {
		this.name = name;
		this.rate = rate;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Spinners, which call toString, display the localized name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
