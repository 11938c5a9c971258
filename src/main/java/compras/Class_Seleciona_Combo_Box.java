/*
 * Keeps three pairs of parallel static lists, holding descriptions and ids for groups, subgroups
 * and units. The loader methods fill them from database tables and put the same descriptions into
 * a combo box after a leading blank item. The lookup methods then map a description chosen in a
 * box back to its id and write that id into a text field. Loaders must run before lookups. The
 * subgroup loader reads the group id that ComboBoxGrupo writes, so the group lookup has to happen
 * first. All members are static and share the lists, so the last load is what every caller sees.
 */
package compras;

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

public class Class_Seleciona_Combo_Box {
    
    /**
     * Entry i of a names list and entry i of its ids list come from the same row. The loaders keep
     * each pair in step by clearing both together and appending to both inside the same loop.
     */
    protected static List<String> NAMES_GRUPO = new ArrayList();
    protected static List<String> IDS_GRUPO = new ArrayList();
    
    protected static List<String> NAMES_SUBGRUPO = new ArrayList();
    protected static List<String> IDS_SUBGRUPO = new ArrayList();
    
    protected static List<String> NAMES_UNIDADE = new ArrayList();
    protected static List<String> IDS_UNIDADE = new ArrayList();
    
    /**
     * Finds the first position of filtro in the names list and writes the id stored at that
     * position, so with duplicate descriptions the first row's id wins. The blank first combo
     * item, or any text that was not loaded, clears the field instead. Errors are logged through
     * Class_Save_Erros and shown in a dialog, and the method then returns normally.
     */
    protected static void ComboBoxGrupo(JTextField field, String filtro) {
        try {
            if(NAMES_GRUPO.contains(filtro)) {
                field.setText(IDS_GRUPO.get(NAMES_GRUPO.indexOf(filtro)));
            } else {
                field.setText("");
            }
        } catch(Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX", e.toString());
            IbrOptionpane.Show(null, "ComboBoxGrupo error : " + e.toString());
        }            
    }
    
    /**
     * Same lookup as ComboBoxGrupo over the subgroup lists, so it only finds names loaded by the
     * last ComboBoxSubGrupoAdd call.
     */
    protected static void ComboBoxSubGrupo(JTextField field, String filtro) {
        try {
            if(NAMES_SUBGRUPO.contains(filtro)) {
                field.setText(IDS_SUBGRUPO.get(NAMES_SUBGRUPO.indexOf(filtro)));
            } else {
                field.setText("");
            }
        } catch(Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX", e.toString());
            IbrOptionpane.Show(null, "ComboBoxSubGrupo error : " + e.toString());
        }            
    }
    
    protected static void ComboBoxUnidade(JTextField field, String filtro) {
        try {
            if(NAMES_UNIDADE.contains(filtro)) {
                field.setText(IDS_UNIDADE.get(NAMES_UNIDADE.indexOf(filtro)));
            } else {
                field.setText("");
            }
        } catch(Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX", e.toString());
            IbrOptionpane.Show(null, "ComboBoxUnidade error : " + e.toString());
        }            
    }
    
    /**
     * Unlike the other two loaders, this does not empty the box first. A second call appends a new
     * blank item and the rows after whatever the box already holds, while the lists are reset and
     * hold only the new rows.
     */
    protected static void ComboBoxGrupoAdd(JComboBox box) {
        try {
            box.addItem("");
            NAMES_GRUPO.clear();
            IDS_GRUPO.clear();
            
            // Connection, statement and result set are closed by try-with-resources even when a
            // step fails. A failure midway leaves the box and lists holding the rows read so far,
            // and the outer catch logs it.
            try (Connection conn = Class_Conexao.GetConnection()) {
                try (PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_GRUPO_DESCR, PRODUTO_GRUPO_ID  from PRODUTOS_GRUPOS")) {
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        while(rs.next()) {
                            box.addItem(rs.getString(1));
                            NAMES_GRUPO.add(rs.getString(1));
                            IDS_GRUPO.add(rs.getString(2));
                        }
                    }
                }
            }
        } catch(Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX", e.toString());
            IbrOptionpane.Show(null, "ComboBoxGrupoAdd error : " + e.toString());
        }            
    }
    
    /**
     * Reloads the subgroup box for the group id held in field, which ComboBoxGrupo fills. When the
     * field is blank the box is left completely empty, without even the blank item, and the
     * subgroup lists keep their previous contents.
     */
    protected static void ComboBoxSubGrupoAdd(JComboBox box, JTextField field) {
        try {
            box.removeAllItems();
            if(!field.getText().trim().isEmpty()) {
                box.addItem("");
                NAMES_SUBGRUPO.clear();
                IDS_SUBGRUPO.clear();
                
                try (Connection conn = Class_Conexao.GetConnection()) {
                    try (PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_SUBGRUPO_DESCR, PRODUTO_SUBGRUPO_ID from PRODUTOS_SUBGRUPOS "
                            + "where PRODUTO_GRUPO_ID=?")) {
                        // The trimmed text is bound as a string parameter, the same form in which
                        // ComboBoxGrupoAdd reads the group ids.
                        Pstmt.setString(1, field.getText().trim());
                        try (ResultSet rs = Pstmt.executeQuery()) {
                            while(rs.next()) {
                                box.addItem(rs.getString(1));
                                NAMES_SUBGRUPO.add(rs.getString(1));
                                IDS_SUBGRUPO.add(rs.getString(2));
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX", e.toString());
            IbrOptionpane.Show(null, "ComboBoxSubGrupoAdd error : " + e.toString());
        }            
    }
    
    /**
     * Clears the box before adding, so repeated calls do not pile up items.
     */
    protected static void ComboBoxUnidadeAdd(JComboBox box) {
        try {
            box.removeAllItems();
            box.addItem("");
            NAMES_UNIDADE.clear();
            IDS_UNIDADE.clear();
            
            try (Connection conn = Class_Conexao.GetConnection()) {
                try (PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_UN_SIGLA, PRODUTO_UN_ID from PRODUTOS_UNIDADES")) {
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        while(rs.next()) {
                            box.addItem(rs.getString(1));
                            NAMES_UNIDADE.add(rs.getString(1));
                            IDS_UNIDADE.add(rs.getString(2));
                        }
                    }
                }
            }
        } catch(Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SELECIONA_COMBO_BOX", e.toString());
            IbrOptionpane.Show(null, "ComboBoxUnidadeAdd error : " + e.toString());
        }            
    }
}
