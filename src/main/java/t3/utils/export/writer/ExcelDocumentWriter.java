/*
 * Builds an .xlsx workbook in memory with Apache POI and writes it to the stream once every row is
 * made. The workbook has one sheet, an optional header row of field paths in the chosen font, and
 * then a row per document in column order. Numbers other than Decimal128 become numeric cells and
 * booleans become boolean cells. Other non-null values take their FieldValues text, and a missing
 * value leaves the cell blank but still styled. The returned count is the number of documents.
 */
package t3.utils.export.writer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.bson.Document;

import app.utils.export.formatoptions.ExcelOptions;

/**
 * Writes documents to an .xlsx sheet: the sheet title, a header row in the chosen font, cells with
 * the chosen alignment; numbers and booleans stay typed.
 */
public final class ExcelDocumentWriter {
    private ExcelDocumentWriter() {
    }

    public static long write(List<Document> docs, ExcelOptions options, OutputStream out) throws IOException {
        // The getFields tree wins, and getOldFields is read only when it is null. With neither
        // set, every path in the documents becomes a column.
        List<String> paths = FieldValues.selectedPaths(options.getFields() != null ? options.getFields() : options.getOldFields());
        if (paths == null) {
            paths = FieldValues.allPaths(docs);
        }
        if (paths.isEmpty()) {
            throw new IllegalArgumentException("No field is selected for the export.");
        }
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            // A blank title falls back to "Export". createSafeSheetName adapts the name to Excel's
            // rules for sheet names, such as forbidden characters and the length limit.
            final Sheet sheet = book.createSheet(WorkbookUtil.createSafeSheetName(StringUtils.defaultIfBlank(options.getSheetTitle(), "Export")));
            final CellStyle style = book.createCellStyle();
            style.setAlignment(options.getAlignmentStrategy().getAlignment());
            int r = 0;
            if (options.isIncludeHeaders()) {
                final CellStyle headerStyle = book.createCellStyle();
                // The header style copies the body alignment before it gets its own font, so
                // header and body cells line up alike.
                headerStyle.cloneStyleFrom(style);
                final Font font = book.createFont();
                font.setBold(options.getHeadersFont().boldFont());
                font.setItalic(options.getHeadersFont().italicFont());
                headerStyle.setFont(font);
                // r counts rows across header and body: with a header the first document goes to
                // row 1, without one to row 0.
                final Row header = sheet.createRow(r++);
                for (int i = 0; i < paths.size(); i++) {
                    final Cell cell = header.createCell(i);
                    cell.setCellValue(paths.get(i));
                    cell.setCellStyle(headerStyle);
                }
            }
            for (Document doc : docs) {
                final Row row = sheet.createRow(r++);
                for (int i = 0; i < paths.size(); i++) {
                    final Object value = FieldValues.valueAt(doc, paths.get(i));
                    final Cell cell = row.createCell(i);
                    cell.setCellStyle(style);
                    // Decimal128 is written as text, since converting it to a double could round
                    // its up to 34 significant digits.
                    if (value instanceof Number && !(value instanceof org.bson.types.Decimal128)) {
                        cell.setCellValue(((Number) value).doubleValue());
                    } else if (value instanceof Boolean) {
                        cell.setCellValue((Boolean) value);
                    } else if (value != null) {
                        cell.setCellValue(FieldValues.text(value));
                    }
                }
            }
            // Autosizing runs after all rows exist because it fits each column to the cells
            // present at that moment.
            if (options.isAutosize()) {
                for (int i = 0; i < paths.size(); i++) {
                    sheet.autoSizeColumn(i);
                }
            }
            book.write(out);
        }
        return docs.size();
    }
}
