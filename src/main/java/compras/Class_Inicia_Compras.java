/*
 * Starts the purchase module. It sets the pt-BR default locale, loads a properties file into the
 * static settings of Class_Variaveis_Compras, Class_Conexao and CD_Conexoes_Externas, and then
 * builds Interface_Compras on the Swing event thread. Configurar must finish before any connection
 * is opened, because the connection code reads these statics. A failed load shows a dialog and
 * stops start-up.
 */
package compras;

import banco_de_dados.Class_Conexao;

import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;

import javax.swing.SwingUtilities;

import personalizados.IbrOptionpane;

import variaveis.Class_Variaveis_Compras;

/**
 * Start of the purchase module: reads the settings file (first argument, or compras.properties in
 * the working directory) and opens the purchase screen.
 */
public class Class_Inicia_Compras {

    public static void main(String[] args) {

        // The code formats numbers with String.format and strips the separators: pt-BR text.
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            Configurar(args.length > 0 ? args[0] : "compras.properties");
        } catch (Exception e) {
            IbrOptionpane.Show(null, "Configuração error : " + e.toString());
            // Returning here means the screen is never created, so the program does nothing more
            // after the dialog.
            return;
        }
        SwingUtilities.invokeLater(() -> new Interface_Compras().setVisible(true));
    }

    public static void Configurar(String arquivo) throws Exception {

        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(arquivo)) {
            p.load(in);
        }
        Class_Variaveis_Compras.FB_HOST = p.getProperty("FB_HOST");
        // FB_PORTA and CD_PORTA are required: a missing key gives null to Integer.valueOf, which
        // throws NumberFormatException, and main then shows the dialog.
        Class_Variaveis_Compras.FB_PORTA = Integer.valueOf(p.getProperty("FB_PORTA"));
        Class_Variaveis_Compras.FB_LOCAL = p.getProperty("FB_LOCAL");
        Class_Conexao.user = p.getProperty("FB_USUARIO");
        Class_Conexao.password = p.getProperty("FB_SENHA");
        Class_Variaveis_Compras.FB_RELATORIOS = p.getProperty("FB_RELATORIOS");
        // Optional keys fall back to the value the static field already holds, so those defaults
        // come from Class_Variaveis_Compras.
        Class_Variaveis_Compras.CAMINHO_SERVIDOR = p.getProperty("CAMINHO_SERVIDOR", Class_Variaveis_Compras.CAMINHO_SERVIDOR);
        Class_Variaveis_Compras.USER_ID = Integer.valueOf(p.getProperty("USER_ID", String.valueOf(Class_Variaveis_Compras.USER_ID)));
        Class_Variaveis_Compras.SYSTEM_ID = p.getProperty("SYSTEM_ID", Class_Variaveis_Compras.SYSTEM_ID);
        Class_Variaveis_Compras.PUXAR_CUSTO_COMPRA = p.getProperty("PUXAR_CUSTO_COMPRA", Class_Variaveis_Compras.PUXAR_CUSTO_COMPRA);
        Class_Variaveis_Compras.COD_AUT_INCREMENT = p.getProperty("COD_AUT_INCREMENT", Class_Variaveis_Compras.COD_AUT_INCREMENT);
        Class_Variaveis_Compras.TIPO_BUSCA_ETIQUETA = p.getProperty("TIPO_BUSCA_ETIQUETA", Class_Variaveis_Compras.TIPO_BUSCA_ETIQUETA);
        // Any text other than true, in any letter case, gives false.
        Class_Variaveis_Compras.REPLICAR_CADASTRO_PRODUTOS = Boolean.parseBoolean(p.getProperty("REPLICAR_CADASTRO_PRODUTOS", "false"));
        CD_Conexoes_Externas.CD_HOST = p.getProperty("CD_HOST");
        CD_Conexoes_Externas.CD_PORTA = Integer.valueOf(p.getProperty("CD_PORTA"));
        CD_Conexoes_Externas.CD_LOCAL = p.getProperty("CD_LOCAL");
        CD_Conexoes_Externas.CD_USUARIO = p.getProperty("CD_USUARIO");
        CD_Conexoes_Externas.CD_SENHA = p.getProperty("CD_SENHA");
    }
}
