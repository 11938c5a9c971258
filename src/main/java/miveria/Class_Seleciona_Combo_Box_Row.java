/*
 * Keeps three lookup tables (group, subgroup, unit) as pairs of parallel static lists, where the
 * name at a position belongs to the id at the same position. The ...Add methods read a table from
 * the database and append each name to a combo box and each name/id pair to the lists. The lookup
 * methods then turn a chosen name back into its id and write it to a text field, so a lookup gives
 * a result only after its Add method has filled the lists. Every exception is saved through
 * Class_Save_Erros and shown in a dialog rather than thrown.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import personalizados.IbrOptionpane;

public class Class_Seleciona_Combo_Box_Row {

    /**
     * Parallel lists: NAMES_GRUPO.get(i) and IDS_GRUPO.get(i) come from the same database row, and
     * ComboBoxGrupoAdd clears and refills both together so their positions stay aligned.
     */
    protected static List<String> NAMES_GRUPO = new ArrayList<>();
    protected static List<String> IDS_GRUPO = new ArrayList<>();
    /**
     * Hold only the subgroups of the group id last passed to ComboBoxSubGrupoAdd.
     */
    protected static List<String> NAMES_SUBGRUPO = new ArrayList<>();
    protected static List<String> IDS_SUBGRUPO = new ArrayList<>();
    /**
     * Unit abbreviations and their ids, refilled by ComboBoxUnidadeAdd.
     */
    protected static List<String> NAMES_UNIDADE = new ArrayList<>();
    protected static List<String> IDS_UNIDADE = new ArrayList<>();

    /**
     * Writes the id of the first entry named valor, because indexOf returns the first match, so
     * with duplicate names a later id is never picked. A value not in the list, including the
     * blank first combo item, empties the field. Example: names [A, B] and ids [1, 2] with valor B
     * gives 2.
     */
    protected static void ComboBoxGrupo(JTextField Campo, String valor) {

        try {
            if (NAMES_GRUPO.contains(valor)) {
                Campo.setText(IDS_GRUPO.get(NAMES_GRUPO.indexOf(valor)));
            } else {
                Campo.setText("");
            }
        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX_ROW", ex.toString());
            IbrOptionpane.Show(null, "ComboBoxGrupo error :" + ex.toString());
        }
    }

    /**
     * Same name-to-id lookup as ComboBoxGrupo, over the subgroup lists.
     */
    protected static void ComboBoxSubGrupo(JTextField Campo, String valor) {

        try {
            if (NAMES_SUBGRUPO.contains(valor)) {
                Campo.setText(IDS_SUBGRUPO.get(NAMES_SUBGRUPO.indexOf(valor)));
            } else {
                Campo.setText("");
            }
        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX_ROW", ex.toString());
            IbrOptionpane.Show(null, "ComboBoxSubGrupo error :" + ex.toString());
        }
    }

    /**
     * Same name-to-id lookup as ComboBoxGrupo, over the unit lists.
     */
    protected static void ComboBoxUnidade(JTextField Campo, String valor) {

        try {
            if (NAMES_UNIDADE.contains(valor)) {
                Campo.setText(IDS_UNIDADE.get(NAMES_UNIDADE.indexOf(valor)));
            } else {
                Campo.setText("");
            }
        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX_ROW", ex.toString());
            IbrOptionpane.Show(null, "ComboBoxUnidade error :" + ex.toString());
        }
    }

    protected static void ComboBoxGrupoAdd(JComboBox ComboBox) {

        try {
            // The blank item goes into the combo box only, not into the lists, so choosing it maps
            // to an empty id. The combo is not emptied first, so items already in it stay.
            ComboBox.addItem("");
            NAMES_GRUPO.clear();
            IDS_GRUPO.clear();

            String SQL = "select PRODUTO_GRUPO_DESCR, PRODUTO_GRUPO_ID  from PRODUTOS_GRUPOS";
            // try-with-resources closes the result set, statement and connection even when reading
            // a row throws.
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement(SQL); ResultSet rs = Pstmt.executeQuery()) {

                while (rs.next()) {
                    ComboBox.addItem(rs.getString(1));
                    NAMES_GRUPO.add(rs.getString(1));
                    IDS_GRUPO.add(rs.getString(2));
                }
            }

        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX_ROW", ex.toString());
            IbrOptionpane.Show(null, "ComboBoxGrupoAdd error :" + ex.toString());
        }
    }

    protected static void ComboBoxSubGrupoAdd(JComboBox ComboBox, JTextField Campo) {

        try {
            // The combo is emptied before the check, so a blank group id leaves it with no items
            // at all.
            ComboBox.removeAllItems();
            // With a blank group id the query is skipped and the subgroup lists keep what the
            // previous load put in them.
            if (!Campo.getText().trim().isEmpty()) {
                ComboBox.addItem("");
                NAMES_SUBGRUPO.clear();
                IDS_SUBGRUPO.clear();
                String SQL = "select PRODUTO_SUBGRUPO_DESCR, PRODUTO_SUBGRUPO_ID from PRODUTOS_SUBGRUPOS where PRODUTO_GRUPO_ID=?";
                try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement(SQL)) {
                    // The trimmed group id is bound as the query parameter, so only that group's
                    // subgroups are loaded.
                    Pstmt.setString(1, Campo.getText().trim());
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        while (rs.next()) {
                            ComboBox.addItem(rs.getString(1));
                            NAMES_SUBGRUPO.add(rs.getString(1));
                            IDS_SUBGRUPO.add(rs.getString(2));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX_ROW", ex.toString());
            IbrOptionpane.Show(null, "ComboBoxSubGrupoAdd error :" + ex.toString());
        }
    }

    protected static void ComboBoxUnidadeAdd(JComboBox ComboBox) {

        try {
            // Unlike ComboBoxGrupoAdd, this empties the combo first, so calling it twice does not
            // duplicate items.
            ComboBox.removeAllItems();
            ComboBox.addItem("");
            NAMES_UNIDADE.clear();
            IDS_UNIDADE.clear();
            String SQL = "select PRODUTO_UN_SIGLA, PRODUTO_UN_ID from PRODUTOS_UNIDADES";
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement(SQL); ResultSet rs = Pstmt.executeQuery()) {
                while (rs.next()) {
                    ComboBox.addItem(rs.getString(1));
                    NAMES_UNIDADE.add(rs.getString(1));
                    IDS_UNIDADE.add(rs.getString(2));
                }
            }
        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX_ROW", ex.toString());
            IbrOptionpane.Show(null, "ComboBoxUnidadeAdd error :" + ex.toString());
        }
    }
}
