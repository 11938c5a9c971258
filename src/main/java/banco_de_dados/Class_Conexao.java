/*
 * Opens a JDBC connection through the Firebird driver, building the URL from the host, port and
 * database path in Class_Variaveis_Compras and signing in with the static user and password. On
 * any failure the error is logged and shown in a dialog, and null is returned, so every caller has
 * to handle a null connection.
 */
package banco_de_dados;

import analise_dados.Class_Save_Erros;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

import variaveis.Class_Variaveis_Compras;

public class Class_Conexao {

    // Account of the local base, read from the settings file at the start (FB_USUARIO, FB_SENHA).
    public static String user = null;
    public static String password = null;
    private static final String driverName = "org.firebirdsql.jdbc.FBDriver";

    public static Connection GetConnection() {

        Connection conn = null;

        try {

            Class.forName(driverName);
            // The lc_ctype=WIN1252 parameter fixes the character set the driver uses for text sent
            // to and read from the database.
            conn = DriverManager.getConnection("jdbc:firebirdsql:" + Class_Variaveis_Compras.FB_HOST + "/" + Class_Variaveis_Compras.FB_PORTA + ":" + Class_Variaveis_Compras.FB_LOCAL + "?lc_ctype=WIN1252", user, password);
        } catch (ClassNotFoundException | SQLException e) {

            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_CONEXAO", e.toString());
            IbrOptionpane.Show(null, "GetConnection error : " + e.toString());

        }

        return conn;
    }

}
