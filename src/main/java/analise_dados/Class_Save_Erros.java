/*
 * Appends one timestamped, pipe-separated line holding the USER_ID setting, module, class and
 * message to a log file, and prints the same text to standard error if writing fails.
 */
package analise_dados;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.time.LocalDateTime;

import variaveis.Class_Variaveis_Compras;

/**
 * Appends one line to the error log (erros_compras.log in the working directory). It never throws
 * and never opens a database connection, since Class_Conexao calls it when a connection fails.
 */
public class Class_Save_Erros {

    public static void Save_Erros(String modulo, String classe, String erro) {

        // The true flag opens the file in append mode, so earlier lines stay and a missing file is
        // created.
        try (PrintWriter out = new PrintWriter(new FileWriter("erros_compras.log", true))) {

            out.println(LocalDateTime.now() + " | " + Class_Variaveis_Compras.USER_ID + " | " + modulo + " | " + classe + " | " + erro);

        } catch (Exception e) {

            System.err.println(modulo + " | " + classe + " | " + erro);

        }

    }

}
