package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import personalizados.IbrOptionpane;

public class Class_Verifica_Estorno_Compra {

    //
    //-------- VERIFICA SE A COMPRA PODE SER ESTONADA E RETORNA TRUE ----------//
    //
    protected static boolean Verifica_Estorno_Compra(String compra_id) {

        // Starts as true. A product that fails its check sets it false, and the loop then stops at
        // that product; an error also sets it false.
        boolean info = true;
        try {

            // Returns one row per product of the purchase, each carrying the purchase's system
            // date and stock location from COMPRAS.
            String SQL = "select COMPRA_ID_PRODUTO, COMPRA_DT_SISTEMA, COMPRA_LOCAL_ESTOQUE, "
                    + "COMPRA_MATERIA_PRIMA, COMPRA_ID_PRODUTO_MP from COMPRAS_PRODUTOS inner join "
                    + "COMPRAS on COMPRAS_PRODUTOS.COMPRA_ID = COMPRAS.COMPRA_ID where COMPRAS_PRODUTOS.COMPRA_ID=?";
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement(SQL)) {
                Pstmt.setString(1, compra_id);
                try (ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        // Only "N" takes the regular-product check by COMPRA_ID_PRODUTO. Any other
                        // value takes the raw-material check by COMPRA_ID_PRODUTO_MP. A null flag
                        // throws and goes to the catch below, which refuses the reversal.
                        if (rs.getString(4).equals("N")) {

                            if (!Verifica_Produto_Transferencia(rs.getString(1), rs.getTimestamp(2), rs.getInt(3))) {
                                info = false;
                                break;
                            }

                        } else {

                            if (!Verifica_Produto_Materia_Prima(rs.getString(5), rs.getTimestamp(2), rs.getInt(3))) {
                                info = false;
                                break;
                            }

                        }
                    }
                }
            }

        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_UPDATE_COMPRA", ex.toString());
            IbrOptionpane.Show(null, "Verifica_Estorno_Compra error :" + ex.toString());
            info = false;
        }

        return info;
    }
    //
    //-------- FIM VERIFICA SE A COMPRA PODE SER ESTONADA E RETORNA TRUE ----------//
    //

    //
    //-------------------- VERIFICA NAS TRANSFERENCIAS ENTRE DEPOSITOS ------------------//
    //
    private static boolean Verifica_Produto_Transferencia(String produto_id, Timestamp data, Integer origem) {

        // Returns false when any transfer of this product out of the same stock location is dated
        // strictly after the purchase date, or when the check fails. A transfer at the same instant
        // does not count. All rows are scanned without stopping early.
        boolean info = true;
        try {
            String SQL = "select TRANS_ESTOQUE_DATA from TRANSFERENCIA_ESTOQUE where "
                    + "TRANS_ESTOQUE_PRODUTO=? and TRANS_ESTOQUE_ORIGEM=?";
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement(SQL)) {
                Pstmt.setString(1, produto_id);
                // The stock location is bound as text built from its int value.
                Pstmt.setString(2, String.valueOf(origem));
                try (ResultSet rs = Pstmt.executeQuery()) {

                    while (rs.next()) {

                        if (rs.getTimestamp(1).after(data)) {
                            info = false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_VERIFICA_ESTORNO_COMPRA", ex.toString());
            IbrOptionpane.Show(null, "Verifica_Produto_Transferencia error :" + ex.toString());
            info = false;
        }
        return info;
    }
    //
    //------------------ FIM VERIFICA NAS TRANSFERENCIAS ENTRE DEPOSITOS ----------------//
    //

    //
    //-------------------- VERIFICA NAS TRANSFERENCIAS ENTRE DEPOSITOS MATERIA PRIMA ------------------//
    //
    private static boolean Verifica_Produto_Materia_Prima(String produto_id, Timestamp data, Integer origem) {

        // Applies the same date rule as Verifica_Produto_Transferencia, against the raw-material
        // transfer table.
        boolean info = true;
        try {
            String SQL = "select TRANS_ESTOQUE_MP_DATA from TRANSFERENCIA_ESTOQUE_MAT_PRIMA where "
                    + "TRANS_ESTOQUE_MP_PRODUTO=? and TRANS_ESTOQUE_MP_ORIGEM=?";
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement(SQL)) {
                Pstmt.setString(1, produto_id);
                Pstmt.setString(2, String.valueOf(origem));
                try (ResultSet rs = Pstmt.executeQuery()) {

                    while (rs.next()) {

                        if (rs.getTimestamp(1).after(data)) {
                            info = false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_VERIFICA_ESTORNO_COMPRA", ex.toString());
            IbrOptionpane.Show(null, "Verifica_Produto_RenveNix error :" + ex.toString());
            info = false;
        }
        return info;
    }
    //
    //------------------ FIM VERIFICA NAS TRANSFERENCIAS ENTRE DEPOSITOS MATERIA PRIMA ----------------//
    //
}
