/*
 * Opens a Firebird JDBC connection to the distribution-centre base from five static settings that
 * must be filled before the first call. On failure it logs the error, shows a dialog and returns
 * null, so callers must check the result.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

/**
 * Connection to the external base of the distribution centre (CD). Host, port, path, user and
 * password are read from the settings file at the start.
 */
public class CD_Conexoes_Externas {

    public static String CD_HOST = null;
    public static Integer CD_PORTA = null;
    public static String CD_LOCAL = null;
    public static String CD_USUARIO = null;
    public static String CD_SENHA = null;

    public static Connection GetConnectionFB() {

        Connection conn = null;

        try {

            Class.forName("org.firebirdsql.jdbc.FBDriver");
            // The URL is host, slash, port, colon, path: host srv, port 4000 and path dados.fdb
            // give jdbc:firebirdsql:srv/4000:dados.fdb, with WIN1252 as the character set.
            conn = DriverManager.getConnection("jdbc:firebirdsql:" + CD_HOST + "/" + CD_PORTA + ":" + CD_LOCAL + "?lc_ctype=WIN1252", CD_USUARIO, CD_SENHA);
        } catch (ClassNotFoundException | SQLException e) {

            Class_Save_Erros.Save_Erros("COMPRAS", "CD_CONEXOES_EXTERNAS", e.toString());
            IbrOptionpane.Show(null, "GetConnectionFB error : " + e.toString());

        }

        return conn;
    }

}
