/*
 * Drives the product-material endpoints through call and checks each answer by its result code and
 * by reading the stored files back from the object store. Each test first builds a fresh product
 * with a main risk through risk(), then shapes request bodies with material() and reads the risk's
 * materials back with materials(). Exports and uploads go straight through mvc, because they carry
 * zip bytes rather than JSON, and they share one login token kept in a field. Zip packages are
 * turned into ordered name-to-bytes maps and back, so a test can edit entries before uploading
 * them again.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalnerix.base.utils.hwobs.HWYObsSDKUtis;
import com.evvivex.cache.CacheManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;

/** P14: product materials (/pdMaterial/*) and the solvency figures (/solvencyDetail/goSolvencyDetail.do). */
class MaterialJobsTest extends ObjectStoreJobTest {

    /**
     * Client of the object store, used only to read back the files the service wrote under a
     * material path or image key.
     */
    @Autowired
    private HWYObsSDKUtis hwyObsSDKUtis;

    /**
     * Null until the first export or upload logs in; from then on that token is reused for the
     * rest of the test.
     */
    private String token;

    /**
     * A PDF material of a risk becomes PNG pages and an HTML page in the object store; it is
     * listed, edited, put on and found for its product, previewed, taken off and deleted.
     */
    @Test
    void pdfMaterialOfARisk() throws Exception {
        // The source "pdfpnghtml" is given the relative path of a freshly written two-page PDF, so
        // the service has to render it into page images and an HTML page.
        Map<String, Object> risk = risk();
        assertEquals("000000", code(call("/pdMaterial/addPdMaterial.do", material(risk, "pdfpnghtml", pdf(2), null))));
        // A risk made by risk() has no other material, so the first row is the one just added.
        JsonNode row = materials(risk).get(0);
        assertEquals("html", row.path("material_type").asText());
        // Captures each image key the HTML references, with the /pscpfiles/ prefix stripped, so
        // that each page image can be fetched from the store.
        Matcher img = Pattern.compile("src=\"/pscpfiles/(staticData/[^\"]+\\.png)\"").matcher(object(row.path("material_path").asText()));
        int pages = 0;
        while (img.find()) {
            assertTrue(object(img.group(1)).startsWith("\u0089PNG"));
            pages++;
        }
        // One image is expected per PDF page, and pdf(2) wrote two.
        assertEquals(2, pages);

        // The pair of material id and risk serial number is what identifies a material to the
        // edit, state, delete and preview calls.
        Map<String, Object> ids = map("material_id", row.path("material_id").asText(), "risk_serno", row.path("risk_serno").asText());
        Map<String, Object> edit = material(risk, "html", row.path("material_path").asText(), null);
        // The edit keeps the stored path as its html source and only changes the alias.
        edit.putAll(ids);
        edit.put("material_aliasing", "条款（第二版）");
        assertEquals("000000", code(call("/pdMaterial/updatePdMaterial.do", edit)));
        assertEquals("条款（第二版）", materials(risk).get(0).path("material_aliasing").asText());

        // with() copies the ids, so the same ids map can be used again for the OFF call further
        // on.
        assertEquals("000000", code(call("/pdMaterial/updateMaterialState.do", with(ids, "state", "ON"))));
        JsonNode real = call("/pdMaterial/queryRealPdMaterials.do", map("product_uuid", risk.get("product_uuid"), "delivery_platform", "eTong"));
        assertEquals(ids.get("material_id"), real.path("defmap").path("pdMaterials").get(0).path("material_id").asText());
        // Once the material is ON, the same edit is refused with 300014 and the delete with
        // 300016; both succeed only after it is turned OFF.
        assertEquals("300014", code(call("/pdMaterial/updatePdMaterial.do", edit)));
        assertEquals("300016", code(call("/pdMaterial/deletePdMaterial.do", map("risk_serno_list", List.of(ids.get("risk_serno"))))));
        // The preview answers the stored key of the HTML page, the same key as material_path.
        assertEquals(row.path("material_path").asText(), call("/pdMaterial/dynamicPreviewHtml.do", ids).path("defmap").path("key").asText());

        assertEquals("000000", code(call("/pdMaterial/updateMaterialState.do", with(ids, "state", "OFF"))));
        assertEquals("000000", code(call("/pdMaterial/deletePdMaterial.do", map("risk_serno_list", List.of(ids.get("risk_serno"))))));
        // An empty or missing list node has size 0, so this also holds if the answer has no list.
        assertEquals(0, materials(risk).size());
    }

    /** Edits, exports, previews and product look-ups that name no material are refused. */
    @Test
    void requestsWithoutAMaterialAreRefused() throws Exception {
        // Each body names an id but leaves out the rest of a material, and each is refused with
        // its own code.
        assertEquals("300012", code(call("/pdMaterial/updatePdMaterial.do", map("material_id", "x"))));
        assertEquals("300012", code(call("/pdMaterial/renewPdMaterial.do", map("risk_serno", "x"))));
        assertEquals("300012", code(call("/pdMaterial/updateMaterialState.do", map("material_id", "x", "risk_serno", "x"))));
        // An export of an empty serial list is refused outright rather than answering an empty
        // package.
        assertEquals("300017", code(call("/pdMaterial/exportPdMaterial.do", map("risk_serno_list", List.of()))));
        assertEquals("300019", code(call("/pdMaterial/dynamicPreviewHtml.do", map("material_id", "no-such-material"))));
        assertEquals("300021", code(call("/pdMaterial/queryRealPdMaterials.do", map("product_uuid", "p"))));
    }

    /** Exported materials come back by the upload of the package, files included. */
    @Test
    void exportAndImportMaterials() throws Exception {
        Map<String, Object> risk = risk();
        // The source "text" stores material_text as the file, so the check at the end can find the
        // paragraph in it.
        call("/pdMaterial/addPdMaterial.do", material(risk, "text", null, "<p>条款正文</p>"));
        JsonNode row = materials(risk).get(0);
        String serno = row.path("risk_serno").asText();
        // The export answers zip bytes in which each material has a folder named by its id holding
        // a JSON file of the same name.
        Map<String, byte[]> zip = unzip(export(serno));
        // The message lists every entry name, so a change in naming shows up in the failure
        // report.
        assertTrue(zip.containsKey(row.path("material_id").asText() + "/" + row.path("material_id").asText() + ".json"), zip.keySet().toString());

        call("/pdMaterial/deletePdMaterial.do", map("risk_serno_list", List.of(serno)));
        assertEquals(0, materials(risk).size());
        // The package goes through zip(unzip(...)) unchanged, so the upload alone must bring back
        // the row and its file, with the same serial number.
        assertEquals("000000", code(upload(zip(zip))));
        row = materials(risk).get(0);
        assertEquals(serno, row.path("risk_serno").asText());
        assertTrue(text(row.path("material_path").asText()).contains("<p>条款正文</p>"));
    }

    /** A new edition keeps the material's path; the former edition stays as a material of its own. */
    @Test
    void renewMaterial() throws Exception {
        Map<String, Object> risk = risk();
        call("/pdMaterial/addPdMaterial.do", material(risk, "text", null, "<p>第一版</p>"));
        JsonNode row = materials(risk).get(0);
        // The renew body carries the id and serial of the existing material, which ties the new
        // text to that material.
        Map<String, Object> renew = material(risk, "text", null, "<p>第二版</p>");
        renew.put("material_id", row.path("material_id").asText());
        renew.put("risk_serno", row.path("risk_serno").asText());
        assertEquals("000000", code(call("/pdMaterial/renewPdMaterial.do", renew)));
        Map<String, String> texts = new LinkedHashMap<>();
        // Maps each material id to its file text; there is no assumption about the order the list
        // comes in.
        for (JsonNode m : materials(risk)) {
            texts.put(m.path("material_id").asText(), text(m.path("material_path").asText()));
        }
        assertEquals(2, texts.size());
        // The renewed id now holds the second edition; removing it leaves only the other material,
        // which must hold the first.
        assertTrue(texts.remove(row.path("material_id").asText()).contains("<p>第二版</p>"));
        assertTrue(texts.values().iterator().next().contains("<p>第一版</p>"));
    }

    /** A material made from an existing one gets a copy of its file. */
    @Test
    void materialFromAnExistingOne() throws Exception {
        Map<String, Object> risk = risk();
        call("/pdMaterial/addPdMaterial.do", material(risk, "text", null, "<p>共用条款</p>"));
        JsonNode source = materials(risk).get(0);
        // The source "old" reuses the path of the existing material, and material_source_id names
        // that material.
        Map<String, Object> copy = material(risk, "old", source.path("material_path").asText(), null);
        copy.put("material_source_id", source.path("material_id").asText());
        assertEquals("000000", code(call("/pdMaterial/addPdMaterial.do", copy)));
        for (JsonNode m : materials(risk)) {
            assertTrue(text(m.path("material_path").asText()).contains("<p>共用条款</p>"));
        }
        assertEquals(2, materials(risk).size());
        // Different paths show the new material got its own copy of the file rather than sharing
        // the original.
        assertNotEquals(materials(risk).get(0).path("material_path"), materials(risk).get(1).path("material_path"));
    }

    /** Documents synchronised from the partner become materials of the risks named by their codes. */
    @Test
    void syncMaterials() throws Exception {
        Map<String, Object> risk = risk();
        // The synced document is a zip holding one HTML file; it is sent as raw bytes inside the
        // JSON body.
        byte[] content = zip(Map.of("doc/条款.html", "<html>条款</html>".getBytes(StandardCharsets.UTF_8)));
        // internal_id carries the risk code, and that code is how the sync finds the risk the
        // material belongs to.
        Map<String, Object> body = map("official_id", "o1", "material_product_infos", List.of(map("internal_id", risk.get("risk_no"))),
                "material_file_infos", List.of(map("doc_type", "103", "file_name_with_suffix", "条款.zip", "content", content)));
        assertEquals("true", call("/pdMaterial/syncPdMaterial", body).path("success").asText());
        JsonNode row = materials(risk).get(0);
        assertEquals("保险条款", row.path("material_name").asText());
        // trim() allows for whitespace around the stored HTML.
        assertEquals("<html>条款</html>", text(row.path("material_path").asText()).trim());

        // The same body pointed at a risk code that does not exist makes the sync answer success
        // false.
        body.put("material_product_infos", List.of(map("internal_id", "no-such-risk")));
        assertEquals("false", call("/pdMaterial/syncPdMaterial", body).path("success").asText());
    }

    /**
     * The solvency figures come from the core system; a dynamic material shows them in place of
     * its placeholders.
     */
    @Test
    void solvencyFiguresInDynamicMaterial() throws Exception {
        // Clearing the cache makes the solvency call fetch the figures fresh instead of answering
        // cached ones.
        CacheManager.remove("solvencyInfo");
        JsonNode solvency = call("/solvencyDetail/goSolvencyDetail.do", map()).path("defmap");
        assertTrue(solvency.path("solvencyRate").asText().endsWith("%"), solvency.toString());

        Map<String, Object> risk = risk();
        // s_year, s_quarter and s_data are the placeholders that the dynamic preview replaces with
        // the year, the quarter and the rate.
        call("/pdMaterial/addPdMaterial.do", material(risk, "text", null, "<p>s_year年第s_quarter季度 s_data</p>"));
        String serno = materials(risk).get(0).path("risk_serno").asText();
        // The test sets is_dynamic to Y by exporting the material, changing every JSON entry and
        // uploading the package again.
        Map<String, byte[]> zip = unzip(export(serno));
        for (Map.Entry<String, byte[]> e : zip.entrySet()) {
            if (e.getKey().endsWith(".json")) {
                ObjectNode json = (ObjectNode) JSON.readTree(e.getValue());
                // ObjectNode.put returns the node itself, so the edited JSON is written back into
                // the same zip entry.
                e.setValue(JSON.writeValueAsBytes(json.put("is_dynamic", "Y")));
            }
        }
        upload(zip(zip));
        JsonNode preview = call("/pdMaterial/dynamicPreviewHtml.do", map("material_id", materials(risk).get(0).path("material_id").asText()));
        String html = text(preview.path("defmap").path("key").asText());
        // For example, a year of 2023, a quarter of 4 and a rate of 150% would be expected as
        // <p>2023年第4季度 150%</p>.
        assertTrue(html.contains("<p>" + solvency.path("solvencyYear").asText() + "年第" + solvency.path("solvencyQuarter").asText()
                + "季度 " + solvency.path("solvencyRate").asText() + "</p>"), html);
    }

    /**
     * A product with a main risk, made by P2's URLs; the risk gets its code and policy id through its
     * detail form (attributes stored in sip_risks), and is answered as the risk drop-down lists it.
     */
    private Map<String, Object> risk() throws Exception {
        // The nanoTime value in base 36 gives every name made here a suffix that differs between
        // calls and runs.
        String id = Long.toString(System.nanoTime(), 36);
        String riskUuid = newMainRisk("资料险种" + id);
        String product = newProduct(newTemplate("资料模板" + id), "资料产品" + id);
        addMainRisk(product, riskUuid);
        // The attribute and save calls both need the node_seq of the risk's structure node, and
        // the save also needs its up_node.
        Map<String, Object> node = jdbcTemplate.queryForMap("select node_seq, up_node from dsn_structure where node_no = ?", riskUuid);
        // Declares risk_no and policy_id as detail attributes stored in sip_risks columns, so that
        // saveRiskInfo keeps the values sent for them.
        for (String field : new String[] {"risk_no", "policy_id"}) {
            call("/tree/doRiskAttibuteAddNew.do", map("node_no", riskUuid, "node_seq", node.get("node_seq"), "node_type", "attr_detail",
                    "node_name", field, "attr_name", field + id, "attr_no", field + id, "ui_type", "text", "not_null", "N",
                    "stored_tab", "sip_risks", "stored_field", field));
        }
        call("/saveRiskInfo.do", map("node_no", riskUuid, "node_seq", node.get("node_seq"), "up_node", node.get("up_node"),
                "risk_no", "R" + id, "policy_id", "P" + id, "risk_name", "资料险种" + id, "is_main_risk", "M"));
        // The risk drop-down is searched by passing the new risk code as risk_name, and the first
        // row is taken as the risk.
        JsonNode row = call("/pdMaterial/queryRiskList.do", map("risk_name", "R" + id)).path("data").get(0);
        return map("risk_uuid", row.path("risk_uuid").asText(), "risk_no", row.path("risk_no").asText(), "risk_name",
                row.path("risk_name").asText(), "policy_id", row.path("policy_id").asText(), "product_uuid", product);
    }

    /**
     * source decides where the file comes from: a PDF path to render, a path to reuse, or the
     * material_text itself; whichever of path and text is not needed is passed as null.
     */
    private Map<String, Object> material(Map<String, Object> risk, String source, String path, String text) {
        Map<String, Object> m = map("material_code", "insuranceTerms", "material_sub_code", "all", "material_aliasing", "条款", "version", "1.0",
                "material_source", source, "display_order", 1, "delivery_platform", "eTong", "risk_vo_list",
                List.of(map("risk_uuid", risk.get("risk_uuid"), "risk_no", risk.get("risk_no"), "risk_name", risk.get("risk_name"),
                        "policy_id", risk.get("policy_id"))));
        m.put("material_path", path);
        m.put("material_text", text);
        return m;
    }

    private JsonNode materials(Map<String, Object> risk) throws Exception {
        // all_flag Y is sent with every listing, and the list is read from defmap.
        return call("/pdMaterial/queryPdMaterialList.do", map("risk_no", risk.get("risk_no"), "all_flag", "Y")).path("defmap").path("pdMaterialList");
    }

    /**
     * Leaves the given map untouched, so the same ids can go into several calls with different
     * extra keys.
     */
    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        copy.put(key, value);
        return copy;
    }

    private String object(String key) throws Exception {
        return new String(hwyObsSDKUtis.getObject(key).readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Decodes as UTF-8 so the Chinese text in stored HTML can be compared with the literals.
     */
    private String text(String key) throws Exception {
        return new String(hwyObsSDKUtis.getObject(key).readAllBytes(), StandardCharsets.UTF_8);
    }

    private String token() throws Exception {
        if (token == null) {
            token = login(ADMIN_ID, ADMIN_PWD);
        }
        return token;
    }

    /** A PDF of the given number of pages, in the folder of the uploaded files; answers its path there. */
    private String pdf(int pages) throws Exception {
        // The nanoTime in the file name keeps each PDF apart from the others in the shared test
        // folder.
        String path = "pdMaterial/test/" + System.nanoTime() + ".pdf";
        // Removing staticData/ from the configured upload folder gives the base folder that the
        // relative path is resolved against.
        File file = new File(env.getProperty("syaccount.upload-url").replace("staticData/", "") + path);
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA, 24);
                    // The text starts one inch (72 points) from the left edge and 700 points up
                    // from the bottom of the default page.
                    text.newLineAtOffset(72, 700);
                    text.showText("Page " + i);
                    text.endText();
                }
            }
            doc.save(file);
        }
        return path;
    }

    private byte[] export(String serno) throws Exception {
        // The answer is read as raw bytes because the export returns a zip package, not JSON.
        return mvc.perform(post("/pdMaterial/exportPdMaterial.do").header("X-Auth-Token", token()).contentType(MediaType.APPLICATION_JSON)
                .content(JSON.writeValueAsString(map("risk_serno_list", List.of(serno))))).andReturn().getResponse().getContentAsByteArray();
    }

    private JsonNode upload(byte[] zip) throws Exception {
        // The multipart part must be named zipFile; the answer is JSON and is parsed as UTF-8.
        return JSON.readTree(mvc.perform(multipart("/pdMaterial/uploadPdMaterial.do").file(new MockMultipartFile("zipFile", "materials.zip",
                "application/zip", zip)).header("X-Auth-Token", token())).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Each readAllBytes stops at the end of the current entry, and LinkedHashMap keeps the
            // order the entries had in the package.
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                entries.put(e.getName(), in.readAllBytes());
            }
        }
        return entries;
    }

    /**
     * Writes the entries in map order, so zip(unzip(bytes)) gives back the same names and
     * contents.
     */
    private static byte[] zip(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
