/*
 * Adds only a type name and its own serialVersionUID to InvoiceTaxRateArray.
 */
package net.tornerel.imonggo.tools;

/**
 * The tax rates of an invoice; the merge and the JSON form are those of InvoiceTaxRateArray.
 */
public class TaxRatesArrayList extends InvoiceTaxRateArray {

    private static final long serialVersionUID = 3390213311728513042L;
}
