package com.fr.base;

/**
 * The formula of a computed cell: the template's formula together with its result and its text
 * moved to where the cell ended up (the transfer content).
 */
public class ResultFormula extends Formula {
	private String transferContent;

	/**
	 * Takes the formula's text, result and flags; the transfer content starts as its text.
	 */
	public ResultFormula(Formula formula) {
		super(formula.getContent());
		setResult(formula.getResult());
		setReserveInResult(formula.isReserveInResult());
		setReserveOnWriteOrAnaly(formula.isReserveOnWriteOrAnaly());
		// Starts as the text; setting it leaves the text, and so equals and hashCode, as they
		// were.
		this.transferContent = formula.getContent();
	}

	public boolean isResult() {
		return true;
	}

	public String getTransferContent() {
		return transferContent;
	}

	public void setTransferContent(String transferContent) {
		this.transferContent = transferContent;
	}
}
