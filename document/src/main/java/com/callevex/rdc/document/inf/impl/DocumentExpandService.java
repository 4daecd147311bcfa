/*
 * Loads the PDF bytes with PDFBox, appends a stamp to each page in turn and saves the whole
 * document into new bytes. A failure to load or save surfaces as an IllegalStateException.
 */
package com.callevex.rdc.document.inf.impl;

import com.callevex.rdc.document.inf.IDocumentExpandService;
import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.springframework.stereotype.Service;

/**
 * PDF盖章：在每页右下角加一个红框印记，写明盖章日期
 */
@Service
public class DocumentExpandService implements IDocumentExpandService {

    @Override
    public byte[] stampForPdf(byte[] pdfBytes, PageRequestParam pageParam, Map<String, Object> vars) {
        // The date uses the server's default time zone, and the mark stays ASCII, which the
        // standard Helvetica font can encode.
        String mark = "STAMPED " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        try (PDDocument pdf = PDDocument.load(pdfBytes); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (PDPage page : pdf.getPages()) {
                PDRectangle box = page.getMediaBox();
                // Offsets follow the media box: on an A4 page (595 x 842) the box spans x 365 to
                // 565 and y 40 to 70, and the text starts at (405, 51).
                float x = box.getUpperRightX() - 230;
                float y = box.getLowerLeftY() + 40;
                // Appending keeps the page's own content; the last flag resets the graphics state,
                // so transforms left by earlier content do not move the stamp.
                try (PDPageContentStream content = new PDPageContentStream(pdf, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    content.setStrokingColor(Color.RED);
                    content.setNonStrokingColor(Color.RED);
                    content.setLineWidth(2);
                    content.addRect(x, y, 200, 30);
                    content.stroke();
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA_BOLD, 11);
                    content.newLineAtOffset(x + 40, y + 11);
                    content.showText(mark);
                    content.endText();
                }
            }
            pdf.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("PDF盖章失败", e);
        }
    }
}
