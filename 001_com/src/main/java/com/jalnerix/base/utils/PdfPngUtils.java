/*
 * Renders PDF pages to PNG images, wraps them in a generated HTML page, and stores both in a local
 * upload directory and, through HWYObsSDKUtis, in object storage. pdfpngAndHtml builds every path
 * from the upload URL, riskUuid, materialCode and a millisecond timestamp. export later parses
 * those parts back out of the HTML file name to copy the matching image folder, and upload copies
 * image files back into place. On Windows hosts, local paths get a "C:" prefix and backslashes.
 * pdf2png is a standalone static converter that uses none of the injected beans.
 */
package com.jalnerix.base.utils;

import com.jalnerix.base.config.ObsConfig;
import com.jalnerix.base.config.SyAccountConfig;
import com.jalnerix.base.utils.hwobs.HWYObsSDKUtis;
import com.evvivex.logger.Ulog;
import com.evvivex.utils.DateUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PdfPngUtils {

    @Autowired
    private HWYObsSDKUtis hwyObsSDKUtis;
    @Autowired
    private ObsConfig obsConfig;
    @Autowired
    private SyAccountConfig syAccountConfig;


    //pdf转png转html
    public String pdfpngAndHtml(String pdfFileName, String riskUuid, String materialCode) {
        long startTime = System.currentTimeMillis();

        // 获取上传路径
        String uploadUrl = syAccountConfig.getUploadUrl();
        // The OS name is read once and reused to rewrite every local path below.
        String osName = System.getProperty("os.name").toLowerCase();

        // pdf 地址
        String pathName = uploadUrl.replace("staticData/", "") + pdfFileName;
        if (osName.contains("windows")) {
            pathName = "C:" + pathName.replace("/", "\\");
        }
        File file1 = new File(pathName);
        //保存html的地址 ==》 nas  =》 yyyy/MM/dd/
        String dateStr = DateUtils.date2String(new Date(), "yyyy/MM/dd");
        long timeLong = System.currentTimeMillis();
        // Keeps riskUuid at no more than 16 characters; the same shortened value is used in both
        // the HTML name and the image folder, which export relies on.
        if (riskUuid.length() >= 16) {
            riskUuid = riskUuid.substring(0, 16);
        }
        // For riskUuid "abc", materialCode "M1" and timestamp 123 this is
        // "pdMaterial/pdfpnghtml/yyyy/MM/dd/abc_M1_123.html". export splits this name on
        // underscores, so riskUuid and materialCode must not contain one.
        String htmlFileName = "pdMaterial/pdfpnghtml/" + dateStr + "/" + riskUuid + "_" + materialCode + "_" + timeLong + ".html";
        String syPathName = uploadUrl + htmlFileName;

        String obsPath = obsConfig.getObsPath();
        String obsPathName = obsPath + htmlFileName;
        // try-with-resources closes the document. An IOException from loading, rendering or
        // writing is printed, and the method then returns "".
        try (PDDocument doc = PDDocument.load(file1)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            int pageCount = doc.getNumberOfPages();
            //直接封装拼接HTML
            StringBuilder htmlContent = new StringBuilder();
            htmlContent.append("<!DOCTYPE html>\n");
            htmlContent.append("<html lang=\"zh-CN\">\n");
            htmlContent.append("<head>\n");
            htmlContent.append("    <meta charset=\"UTF-8\">");
            htmlContent.append("    <title>动态拼接图片地址</title>");
            htmlContent.append("</head>");
            htmlContent.append("<style>");
            htmlContent.append("    .mageContainer {");
            htmlContent.append("        text-align: center;");
            htmlContent.append("    }");
            htmlContent.append("    .tk_img {");
            htmlContent.append("        width: 100%;");
            htmlContent.append("    }");
            htmlContent.append("</style>");
            htmlContent.append("<body>");
            htmlContent.append("<div class=\"imageContainer\">");
            //生成文件存在Nas 位置信息staticData/pdMaterial/fileImg/用户/产品名/时间/产品_页数.png
            for (int i = 0; i < pageCount; ++i) {
                // Page indexes start at 0, but the image names below start at 1.
                BufferedImage image = renderer.renderImageWithDPI(i, 150);

                // All pages of one call share the timestamp folder, so each conversion gets its
                // own image directory.
                String pngPath = "pdMaterial/fileImg/" + riskUuid + "/" + materialCode + "/" + timeLong + "/" + materialCode + "_" + (i + 1) + ".png";
                String syFilePath = uploadUrl + pngPath;
                String obsFilePath = obsPath + pngPath;
                if (osName.contains("windows")) {
                    syFilePath = "C:" + syFilePath.replace("/", "\\");
                }
                File file = new File(syFilePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                ImageIO.write(image, "png", file);
                // The image is written to disk first because putObject takes the local file path
                // as its source.
                hwyObsSDKUtis.putObject(obsFilePath, syFilePath, "N");
                //拼接html 文件
                htmlContent.append(" <img class=\"tk_img\" src=\"").append("/pscpfiles/staticData/" + pngPath).append("\">\n");

            }

            htmlContent.append("</div>");
            htmlContent.append("</body>");
            htmlContent.append("</html>");
            //nas
            if (osName.contains("windows")) {
                syPathName = "C:" + syPathName.replace("/", "\\");
            }
            File filesy = new File(syPathName);
            if(!filesy.getParentFile().exists()){
                filesy.getParentFile().mkdirs();
            }
            //生成NAS
            Ulog.info("产品资料nas文件路径--->" + syPathName);
            FileUtils.writeStringToFile(filesy, htmlContent.toString(), "UTF-8");
            Ulog.info("产品资料obs文件路径--->" + obsPathName);
            hwyObsSDKUtis.putObject(obsPathName, syPathName, "N");
            long endTime = System.currentTimeMillis();
            Ulog.info("共耗时：" + ((endTime - startTime) / 1000.0) + "秒");
            // Returns a relative path starting with "staticData/", the form that export parses.
            return "staticData/" + htmlFileName; 
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static void pdf2png(String fileAddress, String filename, String type){
        long startTime = System.currentTimeMillis();//开始时间
        // Joins paths with a backslash and writes each page next to the PDF at 180 DPI as
        // filename_1.type, filename_2.type and so on; type is the ImageIO format name.
        File file = new File(fileAddress+"\\"+filename+".pdf");
        try (PDDocument doc = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            int pageCount = doc.getNumberOfPages();
            for(int i = 0;i<pageCount;++i){
                BufferedImage image = renderer.renderImageWithDPI(i, 180);
                ImageIO.write(image,type,new File(fileAddress+"\\"+filename+"_"+(i+1)+"."+type));
            }
            long endTime = System.currentTimeMillis();//结束时间
            Ulog.info("共耗时："+ ((endTime - startTime) / 1000.0)+"秒");
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    //导出时复制html引用的图片目录
    public void export(String basePathStr, String materialPath) {
        // For "staticData/pdMaterial/pdfpnghtml/yyyy/MM/dd/abc_M1_123.html" the parts are "…/abc",
        // "M1" and "123.html", giving riskUuid "abc", materialCode "M1" and timeStr "123".
        String[] mPath = materialPath.split("_");
        String riskUuid = mPath[0].split("/")[mPath[0].split("/").length - 1];
        String materialCode = mPath[1];
        String[] split = mPath[2].split("\\.");
        String timeStr = split[0];

        String srcPath = syAccountConfig.getUploadUrl() + "pdMaterial/fileImg/" + riskUuid + "/" + materialCode + "/" + timeStr + "/";
        String destDir = basePathStr + "staticData/pdMaterial/fileImg/" + riskUuid + "/" + materialCode + "/" + timeStr + "/";
        try {
            // Copies the whole image folder of one conversion; a failure is logged and not
            // rethrown.
            FileUtils.copyDirectory(new File(srcPath), new File(destDir));
        } catch (Exception e) {
            Ulog.info("导出包含图片的html下图片失败");
            e.printStackTrace();
        }
    }

    //导入的图片复制到Nas-覆盖
    public void upload(List<File> pngList){
        try{
            for (File file : pngList) {
                // Keeps the part of the path after "fileList" and drops "/staticData/":
                // ".../fileList/staticData/pdMaterial/fileImg/x.png" becomes
                // "pdMaterial/fileImg/x.png", relative to the upload URL.
                String path = file.getPath().split("fileList")[1].replace("/staticData/","");
                //nas
                String nasPath = syAccountConfig.getUploadUrl() + path;

                InputStream inputStream = new FileInputStream(file);
                    File nasFile = new File(nasPath);
                    // Overwrites any existing file of that name and creates missing parent
                    // directories.
                    FileUtils.copyInputStreamToFile(inputStream, nasFile);

                //obs
                String s = obsConfig.getObsPath() + path;
                // The object key uses the same relative path as the local copy, so both stores
                // hold matching layouts.
                hwyObsSDKUtis.putObject(s, nasPath, "N");
            }
        }catch (Exception e){
            Ulog.info("导入包含图片的html下图片失败");
            e.printStackTrace();
        }
    }
}
