/*
 * Models a stock document made of a reference, a type code string and its list of lines, and wraps
 * them as {"document": {...}} for sending. The type code can be set directly or derived from a
 * DocumentType when the document is built from one. After construction the enum and the code
 * string are separate fields, and changing one does not update the other.
 */
package net.tornerel.imonggo.objects;

import net.tornerel.imonggo.enums.DocumentType;
import net.tornerel.imonggo.tools.DocumentLineArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Document {
	private String reference;
	private String document_type_code = "physical_count";
	private DocumentType documentType = DocumentType.PHYSICAL_COUNT;
	private DocumentLineArrayList documentLines;
	
	public Document() {
		documentLines = new DocumentLineArrayList();
	}
	
	/**
	 * documentType stays at PHYSICAL_COUNT whatever code string is passed.
	 */
	public Document(String reference, String document_type_code) {
		this.reference = reference;
		this.document_type_code = document_type_code;
		documentLines = new DocumentLineArrayList();
	}
	
	public Document(DocumentType documentType) {
		documentLines = new DocumentLineArrayList();
		this.documentType = documentType;
		// Must follow the documentType assignment, because getDocumentTypeCode reads that field;
		// RECEIVE_SUPPLIER, for example, yields "receive_supplier".
		this.document_type_code = getDocumentTypeCode();
	}
	
	private String getDocumentTypeCode() {
		String code = "";
		
		switch (documentType) {
			case PHYSICAL_COUNT:
				code = "physical_count";
				break;
			case RECEIVE_SUPPLIER:
				code = "receive_supplier";
				break;
			case RELEASE_SUPPLIER:
				code = "release_supplier";
				break;
			case RECEIVE_ADJUSTMENT:
				code = "receive_adjustment";
				break;
			case RELEASE_ADJUSTMENT:
				code = "release_adjustment";
				break;	
			default:
				code = "physical_count";
				break;
		}
		
		return code;
	}
	
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public String getDocument_type_code() {
		return document_type_code;
	}
	public void setDocument_type_code(String document_type_code) {
		this.document_type_code = document_type_code;
	}
	public DocumentLineArrayList getDocumentLines() {
		return documentLines;
	}
	public void setDocumentLines(DocumentLineArrayList documentLines) {
		this.documentLines = documentLines;
	}

	public DocumentType getDocumentType() {
		return documentType;
	}

	/**
	 * Changes only the enum; document_type_code keeps its earlier value.
	 */
	public void setDocumentType(DocumentType documentType) {
		this.documentType = documentType;
	}
	
	public JSONObject toJSONObject() {
		// These are the outer parts of the JSON.
		JSONObject obj = new JSONObject();
		JSONObject document = new JSONObject();

		try {
			document.put("reference", reference);
			document.put("document_type_code", document_type_code);

			// Lines are serialised by DocumentLineArrayList. If any step throws JSONException it
			// is printed, and obj is returned without the document key, since that key is put
			// last.
			document.put("document_lines", documentLines.documentLineToJSONArray());
			
			obj.put("document", document);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
}
