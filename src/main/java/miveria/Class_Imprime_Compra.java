/*
 * Fills the purchase-order Jasper report for one purchase ID and shows it in a viewer window. The
 * compiled report comes from the Compras folder under Class_Variaveis_Compras.FB_RELATORIOS and
 * gets the logo path, the ID as COMPRA_ID and a connection as CONNECTION_PROD. Any failure is
 * logged through Class_Save_Erros and shown in a dialog instead of being thrown.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import personalizados.IbrOptionpane;

import variaveis.Class_Variaveis_Compras;

public class Class_Imprime_Compra {

    protected static void Imprime_Pedido(Integer ID) {

        try (Connection Conn1 = Class_Conexao.GetConnection(); Connection conn = Class_Conexao.GetConnection()) {

            // The path is relative, so getAbsolutePath resolves the logo against the process
            // working directory.
            File logoFile = new File("Logo/Logo.png");
            Map map = new HashMap();
            map.put("Logo", logoFile.getAbsolutePath());
            map.put("COMPRA_ID", ID);
            map.put("CONNECTION_PROD", Conn1);
            String arquivoJasper = Class_Variaveis_Compras.FB_RELATORIOS + "/Compras/Imprime_Compra.jasper";
            // The report is filled from the connection of a second GetConnection call, while Conn1
            // only reaches the report as the CONNECTION_PROD parameter. Both close once it is filled.
            JasperPrint rel = JasperFillManager.fillReport(arquivoJasper, map, conn);
            // Passing false means closing the viewer window does not exit the application.
            JasperViewer jrviewer = new JasperViewer(rel, false);
            jrviewer.setVisible(true);
            jrviewer.toFront();

        } catch (Exception e) {

            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_IMPRIME_COMPRA", e.toString());
            IbrOptionpane.Show(null, "Imprime_Pedido error :" + e.toString());

        }

    }

}
