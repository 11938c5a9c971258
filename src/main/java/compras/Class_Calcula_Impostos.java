/*
 * Reads tax data from TABELA_IBPT. Three methods turn a product value into the estimated federal,
 * state or municipal tax for an NCM code, and three read the table's source, key and UF columns.
 * Every method opens its own connection, runs one query and keeps only the first row. With no row,
 * or after an exception that is logged and shown in a dialog, the tax methods return 0.0 and the
 * text methods return an empty string. A caller therefore cannot tell a missing NCM from a zero
 * rate or a failed query.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_Calcula_Impostos {
    
    /**
     * Returns valor_produto times the federal rate, divided by 100 so the rate acts as a
     * percentage. For example, 200.0 at a rate of 4.5 gives 9.0. A null valor_produto fails on
     * unboxing only when a row is found, and the catch then returns 0.0.
     */
    public static Double Tributos_Federais(String ncm, Double valor_produto) {
        Double info = 0.0;
        try {
            try (Connection conexao = Class_Conexao.GetConnection()) {
                // The NCM is matched exactly as passed, and if several rows share it, only the
                // first one returned is used.
                try (PreparedStatement query = conexao.prepareStatement("select IBPT_ALIQ_FEDERAL from TABELA_IBPT where IBPT_NCM=?")) {
                    query.setString(1, ncm);
                    try (ResultSet rs = query.executeQuery()) {
                        if (rs.next()) {
                            info = (valor_produto * rs.getDouble(1)) / 100;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_CALCULA_IMPOSTOS", e.toString());
            IbrOptionpane.Show(null, "Tributos_Federais error : " + e.toString());
        }
        return info;
    }
    
    /**
     * Same computation with the state rate column; for example, 50.0 at 18.0 gives 9.0.
     */
    public static Double Tributos_Estaduais(String ncm, Double valor_produto) {
        Double info = 0.0;
        try {
            try (Connection conexao = Class_Conexao.GetConnection()) {
                try (PreparedStatement query = conexao.prepareStatement("select IBPT_ALIQ_ESTADUAL from TABELA_IBPT where IBPT_NCM=?")) {
                    query.setString(1, ncm);
                    try (ResultSet rs = query.executeQuery()) {
                        if (rs.next()) {
                            info = (valor_produto * rs.getDouble(1)) / 100;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_CALCULA_IMPOSTOS", e.toString());
            IbrOptionpane.Show(null, "Tributos_Estaduais error : " + e.toString());
        }
        return info;
    }
    
    /**
     * Same computation with the municipal rate column; a zero rate and an unknown NCM both give
     * 0.0.
     */
    public static Double Tributos_Municipais(String ncm, Double valor_produto) {
        Double info = 0.0;
        try {
            try (Connection conexao = Class_Conexao.GetConnection()) {
                try (PreparedStatement query = conexao.prepareStatement("select IBPT_ALIQ_MUNICIPAL from TABELA_IBPT where IBPT_NCM=?")) {
                    query.setString(1, ncm);
                    try (ResultSet rs = query.executeQuery()) {
                        if (rs.next()) {
                            info = (valor_produto * rs.getDouble(1)) / 100;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_CALCULA_IMPOSTOS", e.toString());
            IbrOptionpane.Show(null, "Tributos_Municipais error : " + e.toString());
        }
        return info;
    }
    
    /**
     * The query has no filter or ordering, so the source comes from whichever row the database
     * returns first. The value is meaningful only if every row holds the same source.
     */
    protected static String Fonte() {
        String info = "";
        try {
            try (Connection conexao = Class_Conexao.GetConnection()) {
                try (PreparedStatement query = conexao.prepareStatement("select IBPT_FONTE from TABELA_IBPT")) {
                    try (ResultSet rs = query.executeQuery()) {
                        if (rs.next()) {
                            // getString yields null for an SQL NULL, so the result can be null as
                            // well as empty.
                            info = rs.getString(1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_CALCULA_IMPOSTOS", e.toString());
            IbrOptionpane.Show(null, "Fonte error : " + e.toString());
        }
        return info;
    }
    
    /**
     * Like Fonte, takes the key from the first unfiltered row. An empty result means the table had
     * no rows or the query failed.
     */
    protected static String Chave() {
        String info = "";
        try {
            try (Connection conexao = Class_Conexao.GetConnection()) {
                try (PreparedStatement query = conexao.prepareStatement("select IBPT_CHAVE from TABELA_IBPT")) {
                    try (ResultSet rs = query.executeQuery()) {
                        if (rs.next()) {
                            info = rs.getString(1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_CALCULA_IMPOSTOS", e.toString());
            IbrOptionpane.Show(null, "Chave error : " + e.toString());
        }
        return info;
    }
    
    /**
     * Like Fonte, takes the UF from the first unfiltered row, and returns an empty string when
     * nothing is read.
     */
    protected static String UF() {
        String info = "";
        try {
            try (Connection conexao = Class_Conexao.GetConnection()) {
                try (PreparedStatement query = conexao.prepareStatement("select IBPT_UF from TABELA_IBPT")) {
                    try (ResultSet rs = query.executeQuery()) {
                        if (rs.next()) {
                            info = rs.getString(1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_CALCULA_IMPOSTOS", e.toString());
            IbrOptionpane.Show(null, "UF error : " + e.toString());
        }
        return info;
    }
    
}
