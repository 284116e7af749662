/*
 * Supplies the Italian-language error and status messages as a ListResourceBundle, where each
 * numeric string key maps to a message text. The JDK ResourceBundle machinery calls getContents
 * once, builds its own key-to-value map from the returned rows and answers later lookups from that
 * map. Callers reach these texts by key through the standard ResourceBundle API, so the order of
 * rows in the table does not matter. Texts carry numbered placeholders such as {0} and {1} that a
 * formatter fills with arguments supplied at the point where the message is raised.
 */
package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * <p>
 * The ODM resource bundle for  Italian.
 * @see java.util.Locale
 */

public class ODMBundle_it extends ListResourceBundle implements ODMBundleKeys {

    /**
     * ListResourceBundle calls this when the bundle is first queried, and it reads every row once
     * to build its internal lookup map. Each row must be a two-element array holding a String key
     * followed by a non-null value. With the JDK's ListResourceBundle, a null key or null value
     * makes that first load fail with a NullPointerException rather than being skipped. If two
     * rows share a key, the later row wins when the map is built.
     */
    public Object[][] getContents() {
        // Returns the static table itself rather than a copy, so every instance of this bundle
        // shares the same rows. Because the lookup map is built from whatever the table holds at
        // that moment, a change made to the array after the first lookup would not be seen by that
        // bundle.
        return contents;
    }

    static final Object[][] contents = {
        {  "41001", "L''argomento \"{0}\" \u00e8 nullo. Fornire un valore non nullo." },
        {  "41002", "Argomento numerico \"{0}\" non valido. Il valore deve essere {1}." },
        {  "41021", "Impossibile creare l''oggetto a causa di un errore: {0}." },
        {  "41004", "Impossibile ricostruire l''oggetto \"{0}\"." },
        {  "41022", "Impossibile rimuovere l''oggetto \"{0}\"." },
        {  "41023", "La chiave primaria \"{0}\" \u00e8 di tipo non valido. Deve essere un valore intero o una stringa." },
        {  "41005", "Attributo duplicato \"{0}\"."},
        // MiningAlgorithmSettings
        {  "41006", "Valore di supporto minimo non valido. Un valore di supporto valido deve essere compreso tra 0 e 1." },
        {  "41007", "Valore di probabilit\u00e0 minimo non valido. Un valore di probabilit\u00e0 valido deve essere compreso tra 0 e 1." },
        {  "41008", "Valore di lunghezza regola non valido. Un valore di lunghezza regola valido deve essere un numero intero positivo." },   
        {  "41202", "Nome algoritmo non valido \"{0}\". Il nome algoritmo deve essere {1}." },   
        {  "41009", "L''oggetto \"{0}\" non \u00e8 un''istanza di {1}." },
        {  "41010", "Errore server interno Mining Server. Consultare il log dei messaggi per maggiori dettagli." },
        {  "41011", "Impossibile aprire una connessione al Data Mining Server." },
        {  "41012", "Impossibile chiudere la connessione al Data Mining Server." },
        {  "41107", "L''attributo \"{0}\" \u00e8 gi\u00e0 stato aggiunto a LogicalDataSpecification." },
        {  "41013", "La data di inizio deve precedere la data di fine." },
        {  "41014", "Lunghezza non valida per l''argomento \"{0}\". Deve essere compresa tra {1} e {2} caratteri." },
        {  "41015", "Formato non valido per l''argomento \"{0}\". Fornire la stringa nel formato corretto \"{1}\"." },
        {  "41016", "Collection (lista/array) \"{0}\" non valida. La dimensione della collection deve essere {1}." },
        {  "41024", "La tabella o la vista \"{0}.{1}\" non esiste." },
        {  "41025", "L''oggetto \"{0}\" non \u00e8 modificabile. Metodo {1} non riuscito." },
        {  "41026", "PhysicalDataSpecification non valido. LocationAccessData non pu\u00f2 essere nullo in PhysicalDataSpecification." },
        {  "41030", "Nome colonna non valido. La lunghezza del nome colonna valido deve essere compresa tra 1 e 30 caratteri." },
        { "41017", "Il modello \"{0}\" non \u00e8 adatto per l''operazione di applicazione."},
        {  "41502", "Impossibile costruire il modello \"{0}\". {1}" },
        {  "41504", "Utilizzo dell'attributo \"destinazione\" non valido per la funzione non supervisionata." },
        {  "41505", "Impossibile eseguire il test del modello \"{0}\". {1}" },
        {  "41506", "Il modello \"{0}\" non \u00e8 adatto all''operazione di test." },
        {  "41507", "L''argomento \"{0}\" supera i 64 caratteri." },
        {  "41509", "Un oggetto o una tabella delle impostazioni delle funzioni di mining non sono validi se non contengono attributi." },
        {  "41510", "Il modello di mining di input \"{0}\" non esiste nel Data Mining Server." },
        // MiningAlgorithmSettings specific
        {  "41201", "Impostazioni algoritmo non valide. \u00c8 necessario specificare il tipo di algoritmo." },
        // MiningFunctionSettings
        {  "41900", "L''oggetto delle impostazioni \"{0}\" non pu\u00f2 essere nullo." },
        {  "41901", "Impostazioni delle funzioni di mining non valide. Il campo per la specifica dei dati logici non pu\u00f2 essere vuoto." },
        {  "41902", "Specifica dell''utilizzo dei dati non valida. Sono stati specificati pi\u00f9 punti DataUsageEntry per lo stesso attributo di mining \"{0}\"." },
        {  "41903", "\u00c8 necessario un solo attributo di destinazione per la funzione di analisi supervisionata." },
        {  "41904", "Deve esistere almeno 1 attributo active/predictor per costruire un modello \"{0}\"." },
        {  "41905", "Tipo di attributo di destinazione non valido \"{0}\" specificato." },
        {  "41909", "Attributo di mining \"{0}\" con tipo \"{1}\" non valido." },
        {  "41906", "Numero non valido di attributi di destinazione {0}." },
        {  "41908", "Impostazioni delle funzioni di mining non riconosciute nel task \"{0}\"." },
        {  "41910", "MiningAttribute \"{0}\" non appartiene a LogicalDataSpecification nello stesso oggetto MiningFunctionSettings." },
        { "41911", "Argomento array \"{0}\" non valido. L''algoritmo KMeans di cluster supporta solo attributi numerici." },
        // MiningAttribute
        {  "41100", "Tipo di dati \"{0}\" non valido per l''ID sequenza. Il tipo di dati deve essere intero." },
        {  "41101", "Tipo di dati  \"{0}\" non valido per l''ID attributo. Il tipo di dati deve essere stringa." },
        {  "41102", "Tipo di dati \"{0}\" non valido per l''ID valore. Il tipo di dati deve essere intero." },
        {  "41104", "Impossibile impostare il gruppo padre a causa dell'incompatibilit\u00e0 con gli attributi nidificati." },
        {  "41108", "Tipo di istanza dell''attributo non valido \"{0}\"." },
        {  "41111", "La colonna \"{0}\" ha un tipo di dati \"{1}\" non supportato in ODM." },
        // Category
        {  "42400", "Argomento di input  \"{0}\" non valido. Passare un oggetto di categoria non nulla valido." },
        {  "42401", "Valori di inizio {0} e di fine {1} non validi specificati per l''intervallo numerico. Il valore di fine deve essere maggiore o uguale al valore di inizio." },
        {  "42402", "ID di gruppo della categoria {0} non valido. L''ID di gruppo deve essere maggiore di zero." },
        {  "42403", "ID intervallo numerico {0} non valido. L''ID intervallo deve essere maggiore di zero." },
        {  "42404", "Valore di accuratezza {0} non valido. Un valore di accuratezza valido deve essere compreso tra 0 e 1." },
        // MiningTask
        {  "42210", "Accodamento del task \"{0}\" non riuscito." },
        {  "42211", "Rimozione del task \"{0}\" dalla coda non riuscita." },
        // MiningApply related
        {  "42200", "{0} vuoto non valido." },
        {  "42201", "Numero di ApplyContentItems non valido: impossibile specificare pi\u00f9 di {0} oggetti." },
        {  "42202", "Per costruire un MiningApplyOutput valido, \u00e8 necessario specificare almeno {0} ApplyContentOptionItem con l''opzione punteggio." },
        {  "42205", "Tabella di dati di mining non valida specificata per il modello di applicazione. La tabella \"{0}\" non dispone della colonna \"{1}\"." },
        {  "42206", "Oggetto MiningFunctionSettings non valido. Nessun attributo active/predictor specificato." },
        {  "42207", "Oggetto di istanza record non valido per il modello \"{0}\". L''istanza record deve contenere almeno un''istanza  attributo." },
        {  "42209", "Tipo di task non valido. Il task \"{0}\" non \u00e8 di tipo \"{1}\"." },
        {  "42212", "Stato del task non valido \"{0}\"." }, 
        {  "42213", "Il task \"{0}\" non esiste nel Data Mining Server." },
        {  "42214", "Il task \"{0}\" \u00e8 in uno stato non valido per l''esecuzione. Un task di mining pu\u00f2 essere eseguito quando si trova nello stato \"pronto\". Un task di mining non pu\u00f2 essere eseguito pi\u00f9 di una volta." },
        {  "42215", "Questo oggetto MiningTask non \u00e8 memorizzato nel data mining server. Un task di mining pu\u00f2 essere eseguito solo se memorizzato." },
        {  "42216", "Il task \"{0}\" \u00e8 in uno stato non valido per la rimozione. Un task di mining non pu\u00f2 essere rimosso quando si trova nello stato accodato/avviato/in esecuzione/in fase di arresto." },
        {  "42217", "Il task \"{0}\" \u00e8 in uno stato non valido per essere arrestato. Impossibile arrestare un task di mining quando si trova nello stato pronto/in fase di arresto/arrestato/riuscito/errore." },
        {  "42226", "Il task \"{0}\" \u00e8 nello stato pronto. Eseguire il task prima di richiamare l''attesa." },
        {  "42218", "Constructor DMSTask non riuscito per il task {0} a causa dell''eccezione runtime." },
        {  "42219", "Oggetto MiningApplyOutput non valido. Gli oggetti ApplyContenOptionItem, ApplyTargetProbability e ApplyMultipleScoringItem non possono coesistere." },
        {  "42220", "Pu\u00f2 esistere un solo oggetto ApplyContentOptionItem con l''opzione \"{0}\"." },
        {  "42221", "Voci duplicate dell''oggetto {0} specificate nell''oggetto MiningApplyOutput." },
        {  "42222", "Elemento opzione \"{0}\" mancante." },
        {  "42223", "Task \"{0}\" gi\u00e0 memorizzato nel Data Mining Server. \u00c8 possibile memorizzare un task di mining solo una volta nel Data Mining Server ."},
        {  "42224","Il task \"{0}\" non esiste nel Data Mining Server."},
        {  "42225","Interruzione del task \"{0}\" non riuscita a causa di un errore: {1}."},
        {  "42227","L'ID sequenza non pu\u00f2 essere incluso nell'output di applicazione se la tabella di input \u00e8 in formato 2D."},
        {  "42228","Il numero di destinazioni {0} da prevedere \u00e8 maggiore del numero totale di destinazioni {1}."},
        {  "42229","Il task \"{0}\" non pu\u00f2 essere eseguito quando si trova nello stato in fase di arresto/arrestato/in fase di esecuzione/riuscito/errore ."},
        {  "42230","Il task \"{0}\" non \u00e8 nello stato in fase di esecuzione/riuscito. Impossibile calcolare il tempo di esecuzione."},
        {  "42300","L''oggetto \"{0}\" non \u00e8 di tipo SupervisedFunctionSettings. La convalida incrociata pu\u00f2 essere eseguita solo utilizzando SupervisedFunctionSettings."},
        {  "42301","L''oggetto \"{0}\" delle impostazioni non esiste nel Data Mining Server."},
	// MiningLiftSettings
	{  "41701","Valore destinazione o numero di quantili non valido. \u00c8 necessario specificare un numero intero positivo."},
	{  "41702","Impossibile utilizzare il modello \"{0}\" con valori di destinazione {1} per l''operazione di lift."},
	{  "41703","Valore di destinazione {0} non valido. Utilizzare solo 1 o 2."},
	{  "41704","La tabella dei risultati di applicazione \"{0}\" non contiene record."},
	{  "41705","Il modello \"{0}\" non \u00e8 adatto per l''operazione di lift."},
	// MiningClassificationTestMetrics
	{  "41710","Impossibile ripristinare il risultato del test della classificazione \"{0}\"."},
	{  "41711","Impossibile rimuovere il risultato del test della classificazione \"{0}\"."},
	{  "41712", "Il modello \"{0}\" non \u00e8 adatto all''operazione di test."},
	// Format checking
	{  "41200", "Nome dell''oggetto dello schema  \"{0}\" non valido. La lunghezza del nome dell''oggetto dello schema deve essere compresa tra 1 e 30 byte."},
	// MiningAlgorithmSettings specific
	{  "41203", "Il numero di elementi nelle soglie singole e in coppia deve corrispondere al numero dell'opzione parallelPairs."},
	// MiningModelRuleViewSettings
	{  "41706", "Intervallo regole non valido. L'intervallo deve essere compreso tra il numero di regole e l'indice di fine non deve essere inferiore all'indice di inizio."},
	{  "41707", "Errore nella gestione del set di risultati delle regole."},
	{  "41708", "Errore nella gestione dell'indice del set delle regole."},
	{  "41709", "{0} {1} inesistente o non valido."},
	{  "41713", "ID risultato {0} non valido."},
	{  "42405","Tabella delle statistiche di cluster \"{0}\" vuota."},
	// CostMatrix
	{ "41033",	"Il parametro della categoria non pu\u00f2 essere nullo o vuoto. Attributo: \"{0}\"." }, 
	{ "41034",	"Tutte le categorie devono avere lo stesso tipo di dati." }, 
	{ "41035",	"Voci duplicate della matrice delle categorie non consentite." }, 
	{ "41036",	"Nessuna voce trovata per la riga {0} e la colonna {1} indicate." }, 
	{ "41037",	"Matrice dei costi non valida. Alcune celle non contengono un valore." }, 
	{ "41038",	"Matrice dei costi non valida. La cella diagonale non contiene un valore zero." }, 
	// PriorProbabilities
	{ "41040",	"La categoria di destinazione di probabilit\u00e0 precedente non pu\u00f2 essere nulla o vuota. Attributo: \"{0}\"." }, 
	{ "41041",	"Il valore della probabilit\u00e0 precedente non pu\u00f2 essere inferiore a zero. Attributo: \"{0}\"." }, 
	{ "41042",	"Tutte le categorie delle destinazioni precedenti devono avere lo stesso tipo di dati." },
	{ "41043",	"Non sono consentite le voci duplicate della probabilit\u00e0 precedente." }, 
	{ "41044",	"La somma di tutte le probabilit\u00e0 precedenti non pu\u00f2 essere maggiore di 1." }, 
	{ "41045",	"Nessuna voce della probabilit\u00e0 precedente trovata per la categoria di destinazione \"{0}\" fornita." }, 
	// VARCHAR2 string inconsistent with specified charset
	{ "41046",	"Stringa \"{0}\" troppo lunga [{1}]; supera il massimo di {2} {3}."}, 
	{ "41047",	"Il set di caratteri \"{0}\" non \u00e8 supportato da Oracle."}, 
    	// Import/Export Model
        { "50700", "Esportazione del modello non riuscita a causa di un errore: {0}" },        	
        { "50701", "Importazione del modello non riuscita a causa di un errore: {0}" },    		
        { "50702", "Tipo di modello non valido, sono supportati solo le regole di associazione e i modelli Naive-Bayes." },	    
       	{ "50703", "ODM non supporta optype ordinale." }, 
        { "50704", "Optype \"{0}\" sconosciuto." },    			
        { "50705", "usageType \"{0}\" sconosciuto." },    		
        { "50706",  "Impossibile memorizzare il modello a causa di un errore: {0}." },   
        { "50707", "Creazione delle tabelle limite dell'intervallo non riuscita." },
        { "50708", "Esportazione dei limiti dell'intervallo numerico non riuscita." },
        { "50709", "Esportazione dei limiti dell'intervallo di categoria non riuscita." },
       	{ "50710", "Il valore nella colonna \"{0}\" non pu\u00f2 essere nullo." },
       	{ "50712", "Il documento di importazione PMML non ha superato la convalida DTD." },
       	{ "50711", "Il documento di esportazione PMML non ha superato la convalida DTD." },
	// ModelSeeker
     	{ "50500", "Algoritmo \"{0}\" non supportato da ModelSeeker." },
     	{ "50501", "Il numero di modelli che Model Seeker deve costruire \u00e8 zero." },
       	{ "50502", "I nomi che utilizzano il prefisso \"{0}\" fornito esistono gi\u00e0 in una o pi\u00f9 tabelle dei risultati." },
       	{ "50503",  "Parametri del task Model Seeker  \"{0}\" non validi." },
       	{ "50504", "ModelSeeker: MiningFunctionSettings \"{0}\" non trovato." },
       	{ "50505", "Il risultato ModelSeeker \"{0}\" esiste gi\u00e0." },
       	{ "50506", "Tabella/vista: \"{0}.{1}\" non trovata o non accessibile." },
       	{ "50507", "Risultato ModelSeeker \"{0}\" non trovato." },
       	{ "50508", "Impossibile rimuovere il risultato ModelSeeker \"{0}\": {1}." },
	// Category Balanced Test metrics, KL Divergence, R2 related
        { "50509", 
		"Il numero di elementi nelle soglie singole e in coppia deve corrispondere al numero dell'opzione parallelPairs." },
	{ "50510",
		"L''elemento nella posizione {0} nell''array \"{1}\" contiene un valore non valido. I valori devono essere compresi tra {2} e {3}." },
	{ "50511",
		"L''elemento nella posizione {0} nell''array \"{1}\" contiene un valore non valido. I valori devono essere interi e maggiori di 0." },
	{ "50512", "L''array fornito dall''utente per creare un oggetto \"{0}\" " +
		"non pu\u00f2 essere copiato a causa del seguente errore: {1}." }
    };   
}
