/*
 * Holds the property keys for the user-facing messages and turns a key into display text. Each
 * constant is a dot-separated key starting with "S050." that callers pass to getMsg. getMsg asks
 * ConstantLoader for the text, falls back to a fixed English string when none comes back, trims
 * it, and fills numbered placeholders such as {0} and {1} from an optional argument array. The
 * one-argument getMsg delegates to the two-argument form with no arguments, so both share the same
 * lookup and fallback. Each call asks ConstantLoader again, and no text is kept in this class.
 */
package tipo.s050.common.util;

/**
 * 메시지 처리 유틸 클래스
 */
public class Message {

    /**
     * 성공 메시지 키값
     */
    public static final String Success_Info_ApplyCase = "S050.OperationInfo.ApplyCase";
    /**
     * Success keys use the "S050.OperationSuccess." branch, while the key just above sits under
     * "S050.OperationInfo.", so the two prefixes lead to different entries.
     */
    public static final String Success_Signature = "S050.OperationSuccess.Signature";
    public static final String Success_SendCase = "S050.OperationSuccess.SendCase";

    /**
     * 실패 메시지 키값
     */
    public static final String Fail_Signature = "S050.OperationFail.Signature";
    /**
     * Fail keys mirror the success keys above: Signature and SendCase each have both a success key
     * and a fail key.
     */
    public static final String Fail_SendCase = "S050.OperationFail.SendCase";
    /**
     * SendCaseMsg is a separate key from SendCase, so each has its own message text.
     */
    public static final String Fail_SendCaseMsg = "S050.OperationFail.SendCaseMsg";

    /**
     * 경고 메시지 키값
     */
    public static final String Warning_Common_Abort = "S050.OperationWarning.Common.Abort";
    /**
     * Common warning keys share the "S050.OperationWarning.Common." prefix. The last key segment
     * usually repeats the constant name after Warning_Common_, but not in every case, so the
     * message entry must be found by the key string.
     */
    public static final String Warning_Common_DataNotSelect = "S050.OperationWarning.Common.DataNotSelect";
    public static final String Warning_Common_OnlyOneSelect = "S050.OperationWarning.Common.OnlyOneSelect";
    public static final String Warning_Common_WrongPinCode = "S050.OperationWarning.Common.WrongPinCode";
    public static final String Warning_Common_ZeroPinCode = "S050.OperationWarning.Common.ZeroPinCode";
    /**
     * The key for this constant ends in "InputNull", not "MailInputError".
     */
    public static final String Warning_Common_MailInputError = "S050.OperationWarning.Common.InputNull";
    public static final String Warning_Common_CardType = "S050.OperationWarning.Common.CardType";
    public static final String Warning_Common_DirNotInput = "S050.OperationWarning.Common.DirNotInput";
    public static final String Warning_Common_DirNotFound = "S050.OperationWarning.Common.DirNotFound";
    public static final String Warning_Common_FileNotFound = "S050.OperationWarning.Common.FileNotFound";
    public static final String Warning_Common_FileNotAccept = "S050.OperationWarning.Common.FileNotAccept";
    public static final String Warning_Common_CaseDuplicate = "S050.OperationWarning.Common.CaseDuplicate";
    public static final String Warning_Common_MailDuplicate = "S050.OperationWarning.Common.MailDuplicate";
    public static final String Warning_Common_OpenPdfError = "S050.OperationWarning.Common.OpenPdfError";
    public static final String Warning_Common_SearchNotFound = "S050.OperationWarning.Common.SearchNotFound";
    /**
     * The key segments are spelled as shown ("NoDatetoPrint", "NoDatetoSearch"), and that exact
     * string is what getMsg passes on to ConstantLoader.
     */
    public static final String Warning_Common_NoDatetoPrint = "S050.OperationWarning.Common.NoDatetoPrint";
    public static final String Warning_Common_NoDatetoSearch = "S050.OperationWarning.Common.NoDatetoSearch";
    public static final String Warning_Common_NoCondition = "S050.OperationWarning.Common.NoCondition";
    public static final String Warning_Common_DateSelectError = "S050.OperationWarning.Common.DateSelectError";
    public static final String Warning_Common_StartEndError = "S050.OperationWarning.Common.StartEndError";
    public static final String Warning_Common_NoValidSigner = "S050.OperationWarning.Common.NoValidSigner";
    public static final String Warning_Common_NoMatchSigner = "S050.OperationWarning.Common.NoMatchSigner";
    public static final String Warning_Common_NoFileToSign = "S050.OperationWarning.Common.NoFileToSign";
    public static final String Warning_Common_NoFileForSigner = "S050.OperationWarning.Common.NoFileForSigner";
    public static final String Warning_Common_EventTypeNotSelect = "S050.OperationWarning.Common.EventTypeNotSelect";
    public static final String Warning_Common_VersionError = "S050.OperationWarning.Common.VersionError";

    /**
     * 서버 사용자 인증 에러 메시지 키값
     */
    public static final String Error_Server_Authenticate_InvalidID = "S050.Error.Server.Authenticate.InvalidID";
    /**
     * Authentication error keys nest under "S050.Error.Server.Authenticate.".
     * Error_Validate_Pki_Mail further down appends ".Mail" to the InvalidPKI key, so the two are
     * distinct keys.
     */
    public static final String Error_Server_Authenticate_InvalidSigner = "S050.Error.Server.Authenticate.InvalidSigner";
    public static final String Error_Server_Authenticate_NoMatchFound = "S050.Error.Server.Authenticate.NoMatchFound";
    public static final String Error_Server_Authenticate_LDAP = "S050.Error.Server.Authenticate.LDAP";
    public static final String Error_Server_Authenticate_WrongParameter = "S050.Error.Server.Authenticate.WrongParameter";
    /**
     * Among these keys, only this one ends in a lowercase segment ("etc").
     */
    public static final String Error_Server_Authenticate_ETC = "S050.Error.Server.Authenticate.etc";
    public static final String Error_Server_Authenticate_ResultParser = "S050.Error.Server.Authenticate.ResultParser";
    public static final String Error_Server_Authenticate_InvalidPKI = "S050.Error.Server.Authenticate.InvalidPKI";
    public static final String Error_Server_Authenticate_IneffectSigner = "S050.Error.Server.Authenticate.IneffectSigner";
    public static final String Error_Server_Authenticate_CustomerNumber = "S050.Error.Server.Authenticate.CustomerNumber";

    /**
     * 경고 메시지 키값
     */
    public static final String Warning_DeleteFolder_ConfirmDelete = "S050.OperationWarning.DeleteFolder.ConfirmDelete";
    public static final String Warning_Sign_Confirm = "S050.OperationWarning.Sign.Confirm";
    public static final String Warning_Mail_Confirm = "S050.OperationWarning.Mail.Confirm";
    /**
     * This key adds a ".Continue" segment to the Sign.Confirm key above, so it names a separate
     * message.
     */
    public static final String Warning_Sign_Confirm_Continue = "S050.OperationWarning.Sign.Confirm.Continue";
    public static final String Warning_Sign_NotSigner = "S050.OperationWarning.Sign.NotSigner";
    public static final String Warning_Sign_NameNotMatch = "S050.OperationWarning.Sign.NameNotMatch";
    public static final String Warning_Sign_DataNotIntegrity = "S050.OperationWarning.Sign.DataNotIntegrity";
    public static final String Warning_Sign_AllDone = "S050.OperationWarning.Sign.AllDone";
    public static final String Warning_Send_Confirm = "S050.OperationWarning.Send.Confirm";
    public static final String Warning_SendCase_NoEnoughSign = "S050.OperationWarning.SendCase.NoEnoughSign";
    public static final String Warning_Backup_NoDeliverInfo = "S050.OperationWarning.Backup.NoDeliverInfo";
    /**
     * The "NoDelteMark" segment is spelled as shown, and so is "HasDelteMark" two lines below.
     */
    public static final String Warning_SendCase_NoDelteMark = "S050.OperationWarning.SendCase.NoDelteMark";

    public static final String Warning_All_HasDelteMark = "S050.OperationWarning.All.HasDelteMark";
    public static final String Warning_All_HasDeliverMark = "S050.OperationWarning.All.HasDeliverMark";

    /**
     * Three keys deal with PIN codes: this warning, Warning_Common_WrongPinCode above and
     * Error_PKI_WrongPinCode below, each with its own text.
     */
    public static final String Warning_PKI_PinCode_input_Fail = "S050.OperationWarning.PKI.PinCode.input.Fail";

    /**
     * 에러 메시지 키값
     */
    public static final String Error_ApplyCase_FormTag = "S050.Error.ApplyCase.FormTag";
    /**
     * The constant name ends in "_error", while the key ends in "FeePriceError.Fail".
     */
    public static final String Error_ApplyCase_FeePrice_error = "S050.Error.ApplyCase.FeePriceError.Fail";
    public static final String Error_ApplyCase_Process_Fail = "S050.Error.ApplyCase.Process.Fail";
    public static final String Error_File_Delete_Fail = "S050.Error.File.Delete.Fail";
    public static final String Error_File_Copy_Fail = "S050.Error.File.Copy.Fail";
    public static final String Error_File_Move_Fail = "S050.Error.File.Move.Fail";
    public static final String Error_File_Read_Fail = "S050.Error.File.Read.Fail";
    public static final String Error_File_Write_Fail = "S050.Error.File.Write.Fail";
    /**
     * PKI error keys share the "S050.Error.PKI." prefix. The certificate keys add a further
     * "Cert." segment.
     */
    public static final String Error_PKI_WrongPinCode = "S050.Error.PKI.WrongPinCode";
    public static final String Error_PKI_PinLocked = "S050.Error.PKI.PinLocked";
    public static final String Error_PKI_Read_Token_Fail = "S050.Error.PKI.Read.Token.Fail";
    public static final String Error_PKI_Parse_ServerCert_Fail = "S050.Error.PKI.Parse.ServerCert.Fail";
    public static final String Error_PKI_Read_PKey_Fail = "S050.Error.PKI.Read.PKey.Fail";
    public static final String Error_PKI_Digest_Fail = "S050.Error.PKI.Digest.Fail";
    public static final String Error_PKI_Signature_Fail = "S050.Error.PKI.Signature.Fail";
    public static final String Error_PKI_EncodeP7_Fail = "S050.Error.PKI.EncodeP7.Fail";
    public static final String Error_PKI_Cert_NotValidity = "S050.Error.PKI.Cert.NotValidity";
    public static final String Error_PKI_Cert_WrongIssuer = "S050.Error.PKI.Cert.WrongIssuer";
    public static final String Error_PKI_Cert_ReadFail = "S050.Error.PKI.Cert.ReadFail";
    public static final String Error_PKI_Cert_ParseFail = "S050.Error.PKI.Cert.ParseFail";
    /**
     * XML error keys; the four WrongFormat variants below extend the plain WrongFormat key by one
     * segment each.
     */
    public static final String Error_XML_Doc_Parse_Fail = "S050.Error.XML.Doc.Parse.Fail";
    public static final String Error_XML_Doc_Gen_Fail = "S050.Error.XML.Doc.Gen.Fail";
    public static final String Error_XML_WrongFormat = "S050.Error.XML.WrongFormat";
    public static final String Error_XML_WrongFormat_ApplyCase = "S050.Error.XML.WrongFormat.ApplyCase";
    public static final String Error_XML_WrongFormat_Info = "S050.Error.XML.WrongFormat.Info";
    public static final String Error_XML_WrongFormat_Signer = "S050.Error.XML.WrongFormat.Signer";
    public static final String Error_XML_WrongFormat_S050Info = "S050.Error.XML.WrongFormat.S050Info";
    /**
     * Zip error keys share the "S050.Error.Zip." prefix. The WrongFormat keys add one more segment
     * to it.
     */
    public static final String Error_Zip_OpenFile_Fail = "S050.Error.Zip.OpenFile.Fail";
    public static final String Error_Zip_Read_Structure_Fail = "S050.Error.Zip.Read.Structure.Fail";
    public static final String Error_Zip_Read_Entry_Fail = "S050.Error.Zip.Read.Entry.Fail";
    public static final String Error_Zip_WrongFormat_S040 = "S050.Error.Zip.WrongFormat.S040";
    public static final String Error_Zip_WrongFormat_Digest = "S050.Error.Zip.WrongFormat.Digest";
    public static final String Error_Zip_Update_Entry_Fail = "S050.Error.Zip.Update.Entry.Fail";
    /**
     * Server error keys; Connect_Fail below has no middle segment, unlike the two numbered Connect
     * keys.
     */
    public static final String Error_Server_ReadInput_Fail = "S050.Error.Server.ReadInput.Fail";
    public static final String Error_Server_ReadOutput_Fail = "S050.Error.Server.ReadOutput.Fail";
    public static final String Error_Server_CallingCorba_Fail = "S050.Error.Server.CallingCorba.Fail";
    public static final String Error_Server_Connect_050_Fail = "S050.Error.Server.Connect.050.Fail";
    public static final String Error_Server_Connect_060_Fail = "S050.Error.Server.Connect.060.Fail";
    public static final String Error_Server_Connect_Fail = "S050.Error.Server.Connect.Fail";
    /**
     * The CheckVersion keys are a base key plus Editor, Fee and Form variants. The Send
     * CheckVersion key sits under "S050.Error.Send." instead.
     */
    public static final String Error_Server_CheckVersion_Fail = "S050.Error.Server.CheckVersion.Fail";
    public static final String Error_Send_CheckVersion_Fail = "S050.Error.Send.CheckVersion.Fail";
    public static final String Error_Server_CheckVersion_Editor_Fail = "S050.Error.Server.CheckVersion.Editor.Fail";
    public static final String Error_Server_CheckVersion_Fee_Fail = "S050.Error.Server.CheckVersion.Fee.Fail";
    public static final String Error_Server_CheckVersion_Form_Fail = "S050.Error.Server.CheckVersion.Form.Fail";
    public static final String Error_Server_CheckID_Fail = "S050.Error.Server.CheckID.Fail";
    public static final String Error_Server_AuthenticateAgent_Fail = "S050.Error.Server.AuthenticateAgent.Fail";
    public static final String Error_Server_CheckAgentData_Fail = "S050.Error.Server.CheckAgentData.Fail";
    public static final String Error_Server_ValidatePKI_Fail = "S050.Error.Server.ValidatePKI.Fail";
    public static final String Error_Server_Check090_Fail = "S050.Error.Server.Check090.Fail";
    public static final String Error_Log_Parse_Fail = "S050.Error.Log.Parse.Fail";
    public static final String Error_Log_Write_Fail = "S050.Error.Log.Write.Fail";
    public static final String Error_Pdf_Open_Fail = "S050.Error.Pdf.Open.Fail";
    public static final String Error_Pdf_Acro_Fail = "S050.Error.Pdf.Acro.Fail";
    /**
     * These two keys use a lowercase "mail" segment, unlike the "Mail" used elsewhere in the
     * constant names.
     */
    public static final String Error_Mail_input_name = "S050.Error.mail.input.name";
    public static final String Error_Mail_input_id = "S050.Error.mail.input.id";

    /**
     * The constant name ends in "_id", but the key stops at "Check020" with no further segment.
     */
    public static final String Error_Check020_id = "S050.Error.Check020";
    /**
     * This key has an underscore inside its last segment, "Zero_Mail".
     */
    public static final String Error_Zero_Mail = "S050.Error.Zero_Mail";

    public static final String Error_Validate_Pki_Mail = "S050.Error.Server.Authenticate.InvalidPKI.Mail";
    /**
     * The key's last segment is "ChkAuthorized", which differs from the constant name.
     */
    public static final String Error_Authorized = "S050.Error.ChkAuthorized";

    /**
     * 중대한 에러 메시지 키값
     */
    public static final String Fatal_Update_SysProperties = "S050.Fatal.Update.SysProperties";
    /**
     * Fatal keys use the "S050.Fatal." prefix.
     */
    public static final String Fatal_WrongParameter = "S050.Fatal.WrongParameter";

    /**
     * <B>getMsg</B> <br>
     * 메시지 가져오기
     * 
     * @param msgKey 메시지 key
     * @return 메시지
     */
    public static String getMsg(String msgKey) {
        // Passing null for params skips the substitution loop, so any {n} placeholders in the text
        // come back as literal characters.
        return getMsg(msgKey, null);
    }

    /**
     * <B>getMsg</B> <br>
     * 메시지 가져오기의 인자 메시지 처리
     * 
     * @param msgKey 메시지 key
     * @param params 인자 메시지
     * @return 메시지
     */
    public static String getMsg(String msgKey, String[] params) {
        // A null result means no text was found for the key, and the next line handles that case.
        String msgTxt = ConstantLoader.getProperty(msgKey);
        // The fallback stops a null return and avoids a NullPointerException at trim below. The
        // fallback text has no placeholders, so any params have no effect for an unknown key.
        if (msgTxt == null) msgTxt = "No Define Message.";
        // Trimming happens before substitution, so spaces at the start or end of the stored text
        // never reach the caller.
        msgTxt = msgTxt.trim();

        // When params is null the text is returned as looked up. An empty array also leaves it
        // unchanged, because the loop runs zero times.
        if (params != null) {

            // Element i fills placeholder {i}. Extra elements with no matching placeholder are
            // ignored, and placeholders whose index is at or past params.length stay as literal
            // text.
            for (int i = 0; i < params.length; i++) {

                String param = params[i];

                // A null element becomes an empty string, so its placeholder disappears instead of
                // showing "null".
                if (param == null) {
                    param = "";
                }
                // Each argument is trimmed, so " a.txt " is inserted as "a.txt".
                param = param.trim();
                String oldStr = "{" + i + "}";

                // Only the first occurrence of each placeholder is replaced. For example, "File
                // {0} of {1} {0}" with {"a.txt", "b"} gives "File a.txt of b {0}".
                if (msgTxt.indexOf(oldStr) >= 0) {
                    // Rebuilds the text as the part before the placeholder, then the argument,
                    // then the part after it. Steps run in order on the growing string, so
                    // placeholder text inside an earlier argument can be replaced later: "x={0}
                    // y={1}" with {"{1}", "b"} becomes "x={1} y={1}" after step 0, then "x=b
                    // y={1}" after step 1.
                    msgTxt = msgTxt.substring(0, msgTxt.indexOf(oldStr)) + param +
                             msgTxt.substring(msgTxt.indexOf(oldStr) + oldStr.length(), msgTxt.length());

                }
            }
        }

        // The result is never null: it is either the substituted text or the trimmed fallback.
        return msgTxt;
    }

}
