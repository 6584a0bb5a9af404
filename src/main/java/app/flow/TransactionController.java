/*
 * Drives one transaction through its steps. The constructor picks the transaction by index, start
 * chooses between auto-start and onStart, and onResult routes each result code by the host's
 * current step (6, 17 or 18) to a handler. Scanned fields are parsed, validated and stored in
 * ContextDataManager. processTransaction then builds the data-field array, may get a code from the
 * external and secondary authenticators, and generates a Response that is either shown as a
 * section or passed to dispatchResult. The submitted and failed flags carry state into onCancel,
 * which picks how to leave the flow from the current step.
 */
package app.flow;

import com.vasco.dp4mobile.common.exceptions.ControllerException;
import com.vasco.dp4mobile.common.exceptions.FakeException;
import com.vasco.dp4mobile.common.managers.ContextDataManager;
import com.vasco.dp4mobile.common.managers.a_2;
import com.vasco.dp4mobile.common.managers.b_2;
import com.vasco.dp4mobile.common.managers.e_2;

import java.util.Hashtable;
import java.util.Map;

import alerts.ConfirmationDialog;
import alerts.MpAlertDialog;
import content.Section;
import domain.CardProfile;
import domain.Response;
import engine.CodeCache;
import engine.DataFieldParser;
import engine.ExternalAuthenticator;
import engine.SecondaryAuthenticator;
import engine.TransactionEngine;
import model.FieldTemplate;
import model.Transaction;
import strings.StringPool;
import support.ErrorDialogs;
import support.Sections;
import support.Settings;
import token.Card;
import token.FieldRules;
import token.Formatter;
import ui.HostController;
import util.MessageUtils;

/**
 * Flow controller for transactions.
 */
public class TransactionController extends BaseFlowController {

    /**
     * Position of the transaction in the list read by initialize; getIndex returns it unchanged.
     */
    private int index;
    private Transaction transaction;
    /**
     * When true, onCancel leaves through the same branch as the scanner step, whatever the current
     * step is.
     */
    private boolean submitted = false; // Set once the confirmation dialog has been shown
    /**
     * onCancel passes the negation of this flag to b_2.L().W on step 0, so a failed run there
     * calls W(false).
     */
    private boolean failed = false; // Set when processing stopped with a FakeException

    public TransactionController(HostController host, int index) {
        super(host);
        initialize(host, index);
    }

    private void initialize(HostController host, int index) {
        this.index = index;
        // The element is cast to Transaction, so an element of any other type throws
        // ClassCastException here.
        this.transaction = (Transaction) a_2.d().b().u().get(index);
    }

    /**
     * Verifies that the data fields are valid, i.e, are expected by their template and pass the field rules
     *
     * @param hashMap The hashMap of field ranks and field contents
     * @throws ControllerException Thrown when a field is not valid.
     */
    private void validateFields(Hashtable<String, String> hashMap) throws ControllerException {
        // Maps parsed keys to field positions 0 to 7. Key 1644 alone fills position 0 and the
        // other keys are ignored. Otherwise each of keys 1645 to 1652 fills its own position.
        // count ends as one past the highest filled position, not the number of keys: keys 1645
        // and 1648 alone fill positions 0 and 3 and give count 4.
        Hashtable<Integer, String> fieldsHashtable = new Hashtable<>();
        int count = 0;

        if (hashMap.containsKey(StringPool.get(1644))) {
            fieldsHashtable.put(0, hashMap.get(StringPool.get(1644)));
            count = 1;
        } else {
            if (hashMap.containsKey(StringPool.get(1645))) {
                fieldsHashtable.put(0, hashMap.get(StringPool.get(1645)));
                count = 1;
            }
            if (hashMap.containsKey(StringPool.get(1646))) {
                fieldsHashtable.put(1, hashMap.get(StringPool.get(1646)));
                count = 2;
            }
            if (hashMap.containsKey(StringPool.get(1647))) {
                fieldsHashtable.put(2, hashMap.get(StringPool.get(1647)));
                count = 3;
            }
            if (hashMap.containsKey(StringPool.get(1648))) {
                fieldsHashtable.put(3, hashMap.get(StringPool.get(1648)));
                count = 4;
            }
            if (hashMap.containsKey(StringPool.get(1649))) {
                fieldsHashtable.put(4, hashMap.get(StringPool.get(1649)));
                count = 5;
            }
            if (hashMap.containsKey(StringPool.get(1650))) {
                fieldsHashtable.put(5, hashMap.get(StringPool.get(1650)));
                count = 6;
            }
            if (hashMap.containsKey(StringPool.get(1651))) {
                fieldsHashtable.put(6, hashMap.get(StringPool.get(1651)));
                count = 7;
            }
            if (hashMap.containsKey(StringPool.get(1652))) {
                fieldsHashtable.put(7, hashMap.get(StringPool.get(1652)));
                count = 8;
            }
        }

        Card card = e_2.k();

        CardProfile.DataFieldsData dataFieldsData = card.getDataFields(transaction.getType());
        int numberOfDataFields = dataFieldsData.getCount();

        String errorTitle = StringPool.get(1653);
        // Rejects input that reaches past the card's field count: count 4 against 3 data fields
        // fails. Every failure in this method uses the same title and message.
        if (count > numberOfDataFields) {
            throw new ControllerException(errorTitle, transaction.getMessage(errorTitle).getText());
        }

        FieldTemplate[] dataFieldTemplates = transaction.getFieldTemplates();

        // A template with source 1 must have a scanned value, and any other source must not have
        // one. The template array must have at least numberOfDataFields entries.
        for (int i = 0; i < numberOfDataFields; i++) {
            if (((dataFieldTemplates[i].getSource() != 1) && fieldsHashtable.containsKey(i))
                || (dataFieldTemplates[i].getSource() == 1) && !fieldsHashtable.containsKey(i)) {
                throw new ControllerException(errorTitle, transaction.getMessage(errorTitle).getText());
            }
            // Present values must also pass FieldRules; absent ones are not checked here.
            if (fieldsHashtable.containsKey(i)) {
                String field = fieldsHashtable.get(i);
                if (FieldRules.isInvalid(transaction, card, i, field)) {
                    throw new ControllerException(errorTitle, transaction.getMessage(errorTitle).getText());
                }
            }
        }
    }

    /**
     * Checks whether the content of the section contains a fixed marker text.
     *
     * @param section The section
     * @return Whether the section contains the marker or not
     */
    protected static boolean containsMarker(Section section) {
        String msgToSearch = StringPool.get(1654);
        // Plain substring search, so a match at position 0 also counts. onStart uses the result to
        // decide whether the flow needs field input.
        if (section.getContent().indexOf(msgToSearch) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Starts the flow
     */
    @Override
    public void start() {
        // Auto-start needs both the global setting and the transaction's own flag; if either is
        // off, the normal onStart path runs.
        if (Settings.isAutoStartEnabled()) {
            if (transaction.isAutoStart()) {
                startAutomatically();
                return;
            }
        }
        onStart();
    }

    /**
     * Handles the result of the authentication step.
     *
     * @param requestId onResult code returned by auth step
     */
    private void handleAuthStep(int requestId) throws ControllerException {
        // Result 0 leaves the flow when scanning is skipped, QR scan is on, or scanning is off;
        // otherwise host.proceed moves on. Result 9 leaves through Y. Any other code counts as a
        // completed entry.
        if (requestId == 0) {
            if (Settings.isScanSkipped() || Settings.isQrScanEnabled(transaction) || (!Settings.isScanEnabled())) {
                finish();
                b_2.L().V();
            } else {
                host.proceed();
            }
        } else if (requestId == 9) {
            finish();
            b_2.L().Y();
        } else {
            String code;
            // This value is passed on as the code entered and from there to generateResponse.
            if (Settings.isExternalAuthEnabled()) {
                // The pool string stands in as the code; processTransaction replaces it with an
                // authenticator code unless CodeCache is already set.
                code = StringPool.get(1655);
            } else {
                // Host extra 2 carries the value entered at this step.
                code = host.getExtra(2);
            }
            processTransaction(code);
        }
    }

    /**
     * Validates scanned fields and starts processing the transaction.
     */
    private void handleScanStep(int requestId) throws ControllerException {
        // Result 0 leaves the flow without reading any scan data.
        if (requestId == 0) {
            finish();
            b_2.L().V();
        } else {
            String dataFieldsString = host.getExtra(12);
            // The layout defaults to 2 when extra 15 is absent; a non-numeric value throws
            // NumberFormatException.
            int ocrLayout = Integer.parseInt((host.getExtra(15) != null) ? host.getExtra(15) : "2");
            byte numberOfDataFields = e_2.k().getDataFields(transaction.getType()).getCount();
            Hashtable<String, String> parsedFields =
                DataFieldParser.parse(dataFieldsString, ocrLayout, transaction, numberOfDataFields > 1);
            validateFields(parsedFields);
            String[] dataArray = new String[numberOfDataFields];
            final String dataField = StringPool.get(1656);
            // With the single key, only dataArray[0] is set and any further slots stay null.
            // Otherwise keys are the prefix plus the 1-based position, so the third field is read
            // from prefix+"3" into dataArray[2]. Missing keys leave null entries.
            if (parsedFields.containsKey(dataField)) {
                dataArray[0] = parsedFields.get(dataField);
            } else {
                for (int i = 0; i < numberOfDataFields; i++) {
                    dataArray[i] = parsedFields.get(StringPool.get(1657) + (i + 1));
                }
            }
            // Stored with origin SCANNER; processTransaction reads it back from that origin when
            // no AUTOLAUNCH data exists.
            ContextDataManager.n(dataArray, ContextDataManager.Type.DATA_FIELDS, ContextDataManager.Origin.SCANNER);
            // If any manual-entry option applies, the scanned values are shown in a data-fields
            // section. Otherwise processing starts at once with a null code.
            if (Settings.isManualEntryEnabled() || transaction.isManualEntryAllowed()
                || Settings.isManualEntryRequired(transaction)) {
                b_2.L().R();
                host.show(Sections.forDataFields(transaction, dataArray, false));
            } else {
                processTransaction(null);
            }
        }
    }

    /**
     * Handles the result of the output step.
     */
    private void handleResponseStep(int requestId) throws ControllerException {
        // Result 10 reloads the response and data fields that processTransaction stores when the
        // output options say so.
        if (requestId == 10) {
            Response response = (Response) ContextDataManager.d(ContextDataManager.Type.RESPONSE);
            String[] dataArray = (String[]) ContextDataManager.d(ContextDataManager.Type.DATA_FIELDS);
            dispatchResult(response.getOutput(), dataArray);
        } else if (requestId == 9) {
            finish();
            b_2.L().Y();
        } else if (requestId == 29) {
            finish();
            b_2.L().W(false);
        } else if (Settings.isRepeatEnabled() && Settings.isScanEnabled() && !Settings.isSingleShot()
                   && !Settings.isOffline()) {
            host.proceed();
        } else {
            finish();
            b_2.L().V();
        }
    }

    /**
     * Helper method.
     * Collects and validates the data fields, optionally obtains the input value from the external
     * authenticators, then generates the response.
     */
    private void processTransaction(String code) throws ControllerException {
        String signatureField = StringPool.get(1658);
        Card card;
        String[] dataArray = null;

        try {
            card = e_2.k();
            byte numberOfDataFields = card.getDataFields(transaction.getType()).getCount();
            ContextDataManager.Type dataFieldsType = ContextDataManager.Type.DATA_FIELDS;
            // AUTOLAUNCH data, when present, replaces the whole per-template build below.
            String[] autoDataArray = (String[]) ContextDataManager.e(dataFieldsType, ContextDataManager.Origin.AUTOLAUNCH);

            if (numberOfDataFields > 0) {
                dataArray = new String[numberOfDataFields];
                String suffix = StringPool.get(1659);
                if (autoDataArray == null) {
                    // Retrieve the data fields that we obtained from performing OCR.
                    String[] ocrData = (String[]) ContextDataManager.e(dataFieldsType, ContextDataManager.Origin.SCANNER);
                    FieldTemplate[] dataFieldTemplates = transaction.getFieldTemplates();

                    // Fill each field according to its template.
                    for (int i = 0; i < numberOfDataFields; i++) {
                        // Source 1 takes the OCR value and source 0 takes host extra 100+i. Other
                        // sources are chosen by kind: 0 is formatted from b_2.L().O(), 2 is the
                        // card identifier from its fourth character on ("ABC123" gives "123"), 3
                        // is the counter cast to int followed by suffix, and 1 picks one of two
                        // pool strings on b_2.L().I(). Any other kind leaves the slot null.
                        if (dataFieldTemplates[i].getSource() == 1) {
                            // ocrData is indexed directly, so scanner data must exist whenever a
                            // template has source 1.
                            dataArray[i] = ocrData[i];
                        } else if (dataFieldTemplates[i].getSource() == 0) {
                            dataArray[i] = host.getExtra(100 + i);
                        } else if (dataFieldTemplates[i].getKind() == 0) {
                            dataArray[i] = Formatter.format(b_2.L().O(), StringPool.get(1660), suffix);
                        } else if (dataFieldTemplates[i].getKind() == 2) {
                            dataArray[i] = card.getIdentifier().substring(3);
                        } else if (dataFieldTemplates[i].getKind() == 3) {
                            dataArray[i] = (int) card.getCounter() + suffix;
                        } else if (dataFieldTemplates[i].getKind() == 1) {
                            dataArray[i] = (b_2.L().I() == 2 ? StringPool.get(1661) : StringPool.get(1662));
                        }
                    }
                } else {
                    dataArray = autoDataArray;
                }
                // Validate that the data array received contains the correct length.
                for (int i = 0; i < numberOfDataFields; ++i) {
                    int lengthMin = FieldRules.getMinLength(transaction, card, i);
                    int lengthMax = FieldRules.getMaxLength(transaction, card, i);
                    int dataFieldLen = dataArray[i] != null ? dataArray[i].length() : 0;
                    if (dataFieldLen < lengthMin) {
                        String lengthError = StringPool.get(1664).replace(StringPool.get(1665), suffix + (i + 1));
                        String lengthErrorMessage =
                            transaction.getMessage(lengthError).getText().replace(StringPool.get(1666), suffix + lengthMin);
                        throw new ControllerException(lengthError, lengthErrorMessage);
                    }
                    if (dataFieldLen > lengthMax) {
                        String lengthError = StringPool.get(1663);
                        String lengthErrorMessage = transaction.getMessage(lengthError).getText();
                        throw new ControllerException(lengthError, lengthErrorMessage);
                    }
                }
            }

            // This is skipped once CodeCache is set. code then stays as the caller passed it.
            if (Settings.isExternalAuthEnabled() && !CodeCache.isSet()) {
                String serialNumber;
                String secret;
                String codeApplet;
                if (Settings.getAccessMethod() == 0) {
                    serialNumber = transaction.getLabel(StringPool.get(1667)).getText();
                    secret = transaction.getLabel(StringPool.get(1668)).getText();
                    codeApplet = transaction.getMessage(StringPool.get(1669)).getText();
                } else {
                    serialNumber = transaction.getLabel(StringPool.get(1670)).getText();
                    secret = transaction.getLabel(StringPool.get(1671)).getText();
                    codeApplet = transaction.getMessage(StringPool.get(1672)).getText();
                }

                String codeSam = transaction.getParameter(StringPool.get(1673)).getText();

                // True only when a_2.d().e().J() holds and the authenticator has a non-empty code
                // for this card's identifier.
                boolean hasEMV = a_2.d().e().J() &&
                                 ExternalAuthenticator.getInstance().getCode(card.getIdentifier()) != null &&
                                 !ExternalAuthenticator.getInstance().getCode(card.getIdentifier()).isEmpty();
                Map.Entry<Integer, String> authorizationEntry =
                    ExternalAuthenticator.getInstance().authorize(serialNumber, Settings.getAccessMethod(),
                        transaction.getParameter(signatureField).getText(), codeApplet, codeSam, hasEMV);
                int authorizationResult = authorizationEntry.getKey();
                // 1: error with message, 2: abort, 3: ask the secondary authenticator
                if (authorizationResult == 1) {
                    // throwEntryError throws in both of its branches.
                    throwEntryError(codeApplet, authorizationEntry);
                    return;
                }
                if (authorizationResult == 2) {
                    // FakeException is caught at the end of this method, which sets failed and
                    // calls onCancel.
                    throw new FakeException();
                }
                if (authorizationResult == 3) {
                    Map.Entry<Integer, String> challengeEntry =
                        SecondaryAuthenticator.getInstance()
                            .authorize(secret, transaction.getParameter(signatureField).getText(),
                                       transaction.getParameter(StringPool.get(1674)).getText(), card.getDeviceData());
                    // Key 1 throws an entry error and key 2 aborts. Any other key supplies the
                    // code, which is not put in CodeCache.
                    if (challengeEntry.getKey() == 1) {
                        throwEntryError(codeApplet, challengeEntry);
                    } else if (challengeEntry.getKey() == 2) {
                        throw new FakeException();
                    }
                    code = challengeEntry.getValue();
                } else {
                    // Results other than 1, 2 and 3 take the authenticator's code for the card.
                    // Caching it makes later calls skip this block and keep the caller's code.
                    String response = ExternalAuthenticator.getInstance().getCode(card.getIdentifier());
                    CodeCache.store(response);
                    code = response;
                }
            }

            // code may still be null, and dataArray is null when the card has no data fields.
            Response mobilePassOutput =
                TransactionEngine.generateResponse(transaction, transaction.getType(), code, dataArray,
                    transaction.isAutoStart());
            // Either display the output section or dispatch the result directly.
            if (!transaction.getOutputOptions().isShownAsSection()) {
                dispatchResult(mobilePassOutput.getOutput(), dataArray);
            } else {
                // Storing lets handleResponseStep reload both for result 10; data fields are
                // stored only when there is at least one.
                if (transaction.getOutputOptions().isStored()) {
                    ContextDataManager.m(mobilePassOutput, ContextDataManager.Type.RESPONSE);
                    if (dataArray != null && dataArray.length > 0) {
                        ContextDataManager.m(dataArray, ContextDataManager.Type.DATA_FIELDS);
                    }
                }
                if (host != null) {
                    host.show(Sections.forResponse(transaction,
                                               mobilePassOutput));
                }
            }
        } catch (FakeException exception) {
            // Processing was aborted before an output could be shown; leave the flow as a failure
            failed = true;
            onCancel();
        }
    }

    /**
     * Sends final result, either through a confirmation dialog or as an output section.
     *
     * @param output Challenge or Response
     * @param dataArray Data Fields array for user transaction
     */
    private void dispatchResult(String output, String[] dataArray) throws ControllerException {
        Section section = TransactionEngine.buildOutputSection(transaction, output, dataArray);

        // submitted is set before the dialog shows, so a cancel from the dialog ends through V
        // rather than the step-based branches. The flow is not finished here.
        if (transaction.getOutputOptions().isConfirmationRequired()) {
            submitted = true;
            MpAlertDialog dialog = new ConfirmationDialog(host, transaction, section);
            dialog.show(ConfirmationDialog.class.getName(), transaction.getLabel(StringPool.get(1675)).getText(),
                                    StringPool.get(1675));
        } else {
            // Without confirmation, the section goes straight to b_2.L().h and the flow finishes.
            b_2.L().h(section);
            finish();
        }
    }

    /**
     * Always throws. If the entry value has a help link, it uses the pool title with the given
     * message; otherwise it passes only the entry value.
     */
    private void throwEntryError(String message, Map.Entry<Integer, String> entry)
        throws ControllerException {
        if (MessageUtils.hasHelpLink(entry.getValue())) {
            throw new ControllerException(StringPool.get(1676), message);
        } else {
            throw new ControllerException(entry.getValue());
        }
    }

    @Override
    public void onCancel() {
        // Does nothing while b_2.L().d is true.
        if (b_2.L().d) {
            return;
        }

        boolean currentStepIsScanner = host.getCurrentStep() == 17;
        boolean currentStepIsPINPad = host.getCurrentStep() == 0;

        // Order matters: the scanner step and a submitted result are checked first, so they win
        // even on step 0. Step 1 only finishes. Errors from b_2 are shown instead of thrown,
        // because onCancel declares no checked exceptions.
        if (currentStepIsScanner || submitted) {
            finish();
            try {
                b_2.L().V();
            } catch (ControllerException exception) {
                host.showError(ErrorDialogs.create(exception));
            }
        } else if (host.getCurrentStep() == 1) {
            finish();
        } else if (currentStepIsPINPad) {
            finish();
            try {
                b_2.L().W(!failed);
            } catch (ControllerException exception) {
                host.showError(ErrorDialogs.create(exception));
            }
        } else {
            // Any other step falls back to the base class behaviour.
            super.onCancel();
        }
    }

    @Override
    protected void onStart() {
        try {
            // Input is needed when the transaction is scannable or its initial section contains
            // the marker. Otherwise the initial section is handed on and the flow ends.
            if (
                transaction.isScannable() ||
                containsMarker(TransactionEngine.buildInitialSection(transaction))) {
                // Data fields saved under SIGNATURE_BACKUP resume the form directly; without them
                // the base class start runs.
                String[] savedFields = (String[]) ContextDataManager.f(ContextDataManager.Type.DATA_FIELDS,
                    ContextDataManager.Origin.UNDEFINED, ContextDataManager.FlowStep.SIGNATURE_BACKUP);
                if (savedFields != null) {
                    host.show(Sections.forDataFields(transaction, savedFields, false));
                } else {
                    super.onStart();
                }
            } else {
                finish();
                b_2.L().h(TransactionEngine.buildInitialSection(transaction));
            }
        } catch (ControllerException exception) {
            // The error is shown before finish so the dialog still has the host.
            host.showError(ErrorDialogs.create(exception));
            finish();
        }
    }

    @Override
    protected void onRetry() throws ControllerException {
        // A retry ends this flow and calls V, with no state reset.
        finish();
        b_2.L().V();
    }

    @Override
    public void onResult(int requestId) {
        try {
            // Steps other than 6, 17 and 18 ignore the result.
            switch (host.getCurrentStep()) {
                case 6:
                    handleAuthStep(requestId);
                    break;
                case 17:
                    handleScanStep(requestId);
                    break;
                case 18:
                    handleResponseStep(requestId);
                    break;
            }
        } catch (ControllerException exception) {
            // Errors whose a() equals pool string 1677 get the extended dialog; all others get the
            // standard one.
            if (StringPool.get(1677).equals(exception.a())) {
                host.showError(ErrorDialogs.createExtended(exception, true));
            } else {
                host.showError(ErrorDialogs.create(exception));
            }
        }
    }

    /**
     * Continues an automatically started flow: shows the QR scan or data fields section, processes the
     * transaction directly, or shows the initial section for a transaction that is not scannable.
     *
     * @throws ControllerException When the flow cannot continue.
     */
    @Override
    protected void onAutoStart() throws ControllerException {
        // QR scan takes priority over manual entry, and manual entry takes priority over
        // processing at once. The data-fields section is prefilled from AUTOLAUNCH data, and its
        // flag is true only when that data exists.
        if (transaction.isScannable()) {
            if (Settings.isQrScanEnabled(transaction)) {
                Section section = Sections.forQrScan(transaction);
                host.show(section);
            } else if (Settings.isManualEntryEnabled() || Settings.isManualEntryRequired(transaction)) {
                b_2.L().R();
                String[] autoDataArray = (String[]) ContextDataManager.e(ContextDataManager.Type.DATA_FIELDS,
                    ContextDataManager.Origin.AUTOLAUNCH);
                Section section =
                    Sections.forDataFields(transaction, autoDataArray, autoDataArray != null);
                host.show(section);
            } else {
                processTransaction(null);
            }
        } else {
            finish();
            b_2.L().h(TransactionEngine.buildInitialSection(transaction));
        }
    }

    /**
     * Returns host extras 100+i, the same values processTransaction reads for source 0 templates.
     * Entries may be null, and the array is empty when the card has no data fields.
     */
    public String[] getDataFieldNames() {
        CardProfile.DataFieldsData data = e_2.k().getDataFields(transaction.getType());
        String[] dataFields = new String[data.getCount()];
        for (int i = 0; i < data.getCount(); i++) {
            dataFields[i] = host.getExtra(100 + i);
        }
        return dataFields;
    }

    /**
     * True only when the card has data fields and both QR scan and input skipping are off for this
     * transaction.
     */
    public boolean needsInput() {
        CardProfile.DataFieldsData data = e_2.k().getDataFields(transaction.getType());
        return (data.getCount() > 0 && !Settings.isQrScanEnabled(transaction)
                && !Settings.isInputSkipped(transaction));
    }

    public int getIndex() {
        return index;
    }
}
