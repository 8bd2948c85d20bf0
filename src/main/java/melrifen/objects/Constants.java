/*
 * Holds a fixed account identifier, email and password as static string constants that can be read
 * without creating an instance.
 */
package melrifen.objects;

public class Constants{
    
    public static final String ACCOUNT_ID = "ACCOUNT_ID_PLACEHOLDER";
    public static final String EMAIL = "demo.user@mail.example";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    
}
