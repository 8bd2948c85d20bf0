/*
 * An ORMLite row with an email, an API token and a generated id. Each Session that is created adds
 * a new row and does not replace an earlier one.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in account: the email and the API token the login request answered with. The caller
 * stores it after the token request; the sync service reads the first row.
 */
@DatabaseTable
public class Session {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String email;
    @DatabaseField
    private String apiToken;

    public Session() {
        //This is just a constructor for ORMLITE
    }

    /**
     * The id stays 0 until ORMLite assigns one when the row is created.
     */
    public Session(String email, String apiToken) {
        this.email = email;
        this.apiToken = apiToken;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getApiToken() {
        return apiToken;
    }
}
