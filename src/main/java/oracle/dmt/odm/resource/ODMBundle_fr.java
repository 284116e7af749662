/*
 * Supplies French text for numbered message codes through the standard
 * java.util.ListResourceBundle mechanism, so ResourceBundle.getBundle can choose it when the
 * requested locale is French. Each entry pairs a five-digit code string with a message, and the
 * entries are grouped by the comments inside the table. When a caller asks for a key,
 * ResourceBundle builds a lookup map from getContents the first time it is needed and then reads
 * from that map. A key not found here is looked up in the parent bundle, if getBundle has set one.
 */
package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * French ODM message bundle, loaded through ListResourceBundle.
 */
public class ODMBundle_fr extends ListResourceBundle implements ODMBundleKeys
{
  
  /**
   * ListResourceBundle calls this lazily, on the first key lookup or key listing, and copies the
   * pairs into its own lookup map. Later changes to the array therefore do not reach a bundle that
   * has already loaded. The map is built with a put for each pair in array order, so if a code
   * appears twice, the later message wins. A null key or null message makes that load throw a
   * NullPointerException.
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy, so every instance reads the same pairs.
    return contents;
  }
  
  static final Object[][] contents =
  {
        /* general and validation errors */
      {"41001", "L''argument \"{0}\" est null. Indiquez une valeur."},
      {"41002", "L''argument \"{0}\" n''est pas valide. La valeur doit \u00eatre {1}."},
      {"41021", "Impossible de cr\u00e9er l''objet en raison d''une erreur : {0}."},
      {"41004", "Impossible de recr\u00e9er l''objet \"{0}\"."},
      {"41022", "Impossible d''enlever l''objet \"{0}\"."},
      {"41023", "La cl\u00e9 primaire \"{0}\" a un type incorrect. Elle doit \u00eatre de type entier ou cha\u00eene."},
      {"41005", "Attribut \"{0}\" en double."},
      {"41006", "La valeur de support minimum n'est pas valide. Valeur valide : entre 0 et 1."},
      {"41007", "La valeur de confiance minimum n'est pas valide. Valeur valide : entre 0 et 1."},
      {"41008", "La valeur de longueur de r\u00e8gle n'est pas valide. Valeur valide : entier positif."},
      {"41202", "Le nom d''algorithme \"{0}\" n''est pas valide. Le nom d''algorithme doit \u00eatre {1}."},
      {"41009", "L''objet \"{0}\" n''est pas une instance de {1}."},
      {"41010", "Erreur interne du serveur Data Mining. Pour plus de d\u00e9tails, consultez le journal des messages."},
      {"41011", "Impossible d'ouvrir une connexion au serveur Data Mining."},
      {"41012", "Impossible de fermer la connexion au serveur Data Mining."},
      {"41107", "L''attribut \"{0}\" a d\u00e9j\u00e0 \u00e9t\u00e9 ajout\u00e9 \u00e0 LogicalDataSpecification."},
      {"41013", "La date de d\u00e9but doit \u00eatre ant\u00e9rieure \u00e0 la date de fin."},
      {"41014", "La longueur de l''argument \"{0}\" n''est pas valide. Valeur valide : entre {1} et {2} caract\u00e8res."},
      {"41015", "Le format de l''argument \"{0}\" n''est pas valide. Indiquez la cha\u00eene dans le bon format \"{1}\"."},
      {"41016", "L''ensemble (liste/tableau) \"{0}\" n''est pas valide. La taille de l''ensemble doit \u00eatre {1}."},
      {"41024", "La table ou vue \"{0}.{1}\" n''existe pas."},
      {"41025", "L''objet \"{0}\" est inalt\u00e9rable. Echec de la m\u00e9thode {1}."},
      {"41026", "PhysicalDataSpecification non valide. LocationAccessData ne peut pas \u00eatre null dans PhysicalDataSpecification."},
      {"41030", "Nom de colonne non valide. Un nom de colonne valide doit comporter entre 1 et 30 caract\u00e8res."},      
      
      /* model operations and function settings */
      {"41017", "Le mod\u00e8le \"{0}\" n''est pas appropri\u00e9 \u00e0 une op\u00e9ration d''application."},
      {"41502", "Impossible de cr\u00e9er le mod\u00e8le \"{0}\". {1}"},
      {"41504", "Utilisation d'attribut non valide. \"target\" ne peut pas \u00eatre utilis\u00e9 pour une fonction non supervis\u00e9e."},
      {"41505", "Impossible de tester le mod\u00e8le \"{0}\". {1}"},
      {"41506", "Le mod\u00e8le \"{0}\" n''est pas appropri\u00e9 \u00e0 une op\u00e9ration de test."},
      {"41507", "L''argument \"{0}\" comporte plus de 64 caract\u00e8res."},
      {"41509", "Une table ou un objet MiningFunctionSettings sans attribut n'est pas valide."},
      {"41510", "Le mod\u00e8le mining en entr\u00e9e \"{0}\" n''existe pas dans le serveur Data Mining."},
      {"41201", "Param\u00e8tres d'algorithme non valides. Le type d'algorithme est obligatoire."},
      {"41900", "L''objet Settings \"{0}\" ne peut pas \u00eatre null."},
      {"41901", "L'objet MiningFunctionSettings n'est pas valide. LogicalDataSpecification ne peut pas \u00eatre vide."},
      {"41902", "L''objet DataUsageSpecification n''est pas valide. Plusieurs DataUsageEntry pointent vers le m\u00eame attribut mining \"{0}\"."},
      {"41903", "La fonction d'apprentissage supervis\u00e9e ne n\u00e9cessite qu'un seul attribut cible."},
      {"41904", "Il doit y avoir au moins un attribut actif ou un attribut de pr\u00e9vision pour cr\u00e9er un mod\u00e8le \"{0}\"."},
      {"41905", "Le type d''attribut \"{0}\" indiqu\u00e9 n''est pas valide."},
      {"41909", "MiningAttribute \"{0}\" comporte le type non valide \"{1}\"."},
      {"41906", "Le nombre d''attributs cible {0} n''est pas valide."},
      {"41908", "L''objet MiningFunctionSettings n''a pas \u00e9t\u00e9 reconnu dans la t\u00e2che \"{0}\"."},
      {"41910", "MiningAttribute \"{0}\" n''appartient pas \u00e0 LogicalDataSpecification dans le m\u00eame objet MiningFunctionSettings."},
      {"41911", "L''argument de tableau \"{0}\" n''est pas valide. L''algorithme Clustering KMeans ne prend en charge que des attributs num\u00e9riques."},

      /* 41100-41199: attribute&dimension related errors */
      {"41100", "Le type de donn\u00e9es \"{0}\" n''est pas valide pour l''ID de s\u00e9quence. Les donn\u00e9es doivent \u00eatre de type entier."},
      {"41101", "Le type de donn\u00e9es \"{0}\" n''est pas valide pour l''ID d''attribut. Les donn\u00e9es doivent \u00eatre de type cha\u00eene."},
      {"41102", "Le type de donn\u00e9es \"{0}\" n''est pas valide pour l''ID de valeur. Les donn\u00e9es doivent \u00eatre de type entier."},
      {"41104", "Impossible de d\u00e9finir le groupe parent : incompatibilit\u00e9 avec les attributs imbriqu\u00e9s."},
      {"41108", "Type d''instance d''attribut \"{0}\" non valide."},
      {"41111", "La colonne \"{0}\" a le type de donn\u00e9es \"{1}\", qui n''est pas pris en charge dans ODM."},
      
      /* 42400-42499: Scoring errors */
      {"42400", "L''argument en entr\u00e9e \"{0}\" n''est pas valide. Transmettez un objet de cat\u00e9gorie non null valide."},
      {"42401", "Les valeurs de d\u00e9but {0} et de fin {1} indiqu\u00e9es pour l''ID de la plage num\u00e9rique ne sont pas valides. La valeur de fin doit \u00eatre \u00e9gale ou sup\u00e9rieure \u00e0 la valeur de d\u00e9but."},
      {"42402", "L''ID de goupe de cat\u00e9gories {0} n''est pas valide. L''ID de groupe doit \u00eatre sup\u00e9rieur \u00e0 z\u00e9ro."},
      {"42403", "L''ID de la plage num\u00e9rique {0} n''est pas valide. L''ID doit \u00eatre sup\u00e9rieur \u00e0 z\u00e9ro."},
      {"42404", "La valeur d''exactitude {0} n''est pas valide. Valeur valide : entre 0 et 1."},

      /* 42200-42299: Task Errors */
      {"42210", "Echec de mise en file d''attente de la t\u00e2che \"{0}\"."},
      {"42211", "Echec de retrait de la t\u00e2che \"{0}\" de la file d''attente."},
      {"42200", "{0} vide n''est pas valide."},
      {"42201", "Nombre d''objets ApplyContentItems non valide ; vous ne pouvez pas indiquer plus de {0} objets."},
      {"42202", "Pour pouvoir cr\u00e9er un objet MiningApplyOutput valide, vous devez indiquer au moins {0} objet(s) ApplyContentOptionItem avec l''option score."},
      {"42205", "La table de donn\u00e9es mining indiqu\u00e9e pour le mod\u00e8le d''application n''est pas valide. La table \"{0}\" ne contient pas la colonne \"{1}\"."},
      {"42206", "L'objet MiningFunctionSettings n'est pas valide. Aucun attribut actif ou attribut de pr\u00e9vision n'est indiqu\u00e9."},
      {"42207", "L''objet d''instance d''enregistrement n''est pas valide pour le mod\u00e8le \"{0}\". Au moins une instance d''attribut doit figurer dans l''instance d''enregistrement."},
      {"42209", "Le type de t\u00e2che n''est pas valide. La t\u00e2che \"{0}\" n''est pas de type \"{1}\"."},
      {"42212", "Le statut de t\u00e2che \"{0}\" n''est pas valide."},
      {"42213", "La t\u00e2che \"{0}\" n''existe pas dans le serveur Data Mining."},
      {"42214", "Le statut de la t\u00e2che \"{0}\" ne permet pas son ex\u00e9cution. Une t\u00e2che mining ne peut \u00eatre ex\u00e9cut\u00e9e que si son statut est \"ready\". Une t\u00e2che mining ne peut pas \u00eatre ex\u00e9cut\u00e9e plusieurs fois."},
      {"42215", "Cet objet MiningTask n'est pas stock\u00e9 dans le serveur Data Mining. Une t\u00e2che mining ne peut \u00eatre ex\u00e9cut\u00e9e que si elle est stock\u00e9e."},
      {"42216", "Le statut de la t\u00e2che \"{0}\" ne permet pas sa suppression. Une t\u00e2che mining ne peut pas \u00eatre enlev\u00e9e si son statut est queued/initiated/executing/terminating."},
      {"42217", "Le statut de la t\u00e2che \"{0}\" ne permet pas son interruption. Une t\u00e2che mining ne peut pas \u00eatre interrompue si son statut est ready/terminating/terminated/success/error."},
      {"42226", "Le statut de la t\u00e2che \"{0}\" est ready. Ex\u00e9cutez la t\u00e2che avant d''appeler wait."},
      {"42218", "Echec du constructeur DMSTask pour la t\u00e2che {0} en raison d''une exception runtime."},
      {"42219", "Objet MiningApplyOutput non valide. Les objets ApplyContenOptionItem, ApplyTargetProbability et ApplyMultipleScoringItem ne peuvent pas exister concurremment."},
      {"42220", "Il ne peut y avoir qu''un seul ApplyContentOptionItem avec l''option \"{0}\"."},
      {"42221", "Entr\u00e9es en double de l''objet {0} indiqu\u00e9 dans l''objet MiningApplyOutput."},
      {"42222", "L''\u00e9l\u00e9ment d''option \"{0}\" est absent."},
      {"42223", "La t\u00e2che \"{0}\" est d\u00e9j\u00e0 stock\u00e9e dans le serveur Data Mining. Une t\u00e2che mining ne peut \u00eatre stock\u00e9e qu''une seule fois dans le serveur Data Mining."},
      {"42224", "La t\u00e2che \"{0}\" n''existe pas dans le serveur Data Mining."},
      {"42225", "Echec d''ex\u00e9cution de la t\u00e2che \"{0}\" en raison d''une erreur : {1}."},
      {"42227", "L'ID de s\u00e9quence ne peut pas \u00eatre inclus dans la sortie d'application lorsque la table en entr\u00e9e est en format 2D."},
      {"42228", "Le nombre de cibles {0} \u00e0 pr\u00e9voir est sup\u00e9rieur au nombre total de cibles {1}."},
      {"42229", "La t\u00e2che \"{0}\" ne peut pas \u00eatre ex\u00e9cut\u00e9e si son statut est terminating/terminated/executing/success/error."},
      {"42230", "Le statut de la t\u00e2che \"{0}\" n''est pas executing/success. Le temps d''ex\u00e9cution ne peut pas \u00eatre calcul\u00e9."},
          
      /* 42300-42399: xval errors */
      {"42300", "L''objet \"{0}\" n''est pas de type SupervisedFunctionSettings. La validation crois\u00e9e ne peut \u00eatre ex\u00e9cut\u00e9e qu''en utilisant SupervisedFunctionSettings."},
      {"42301", "L''objet Settings \"{0}\" n''existe pas dans le serveur Data Mining."},
      
      /* 41701-41799: testing errors */
      {"41701", "La valeur cible ou le nombre de quantiles n'est pas valide. Un entier positif est attendu."},
      {"41702", "Le mod\u00e8le \"{0}\" avec {1} valeurs cible ne peut pas \u00eatre utilis\u00e9 pour une op\u00e9ration compute lift."},
      {"41703", "La valeur cible {0} n''est pas valide. Utilisez uniquement 1 ou 2."},
      {"41704", "La table de r\u00e9sultats d''application \"{0}\" ne contient aucun enregistrement."},
      {"41705", "Le mod\u00e8le \"{0}\" n''est pas appropri\u00e9 \u00e0 une op\u00e9ration compute lift."},
      {"41710", "Impossible de restaurer le r\u00e9sultat du test de classification \"{0}\"."},
      {"41711", "Impossible d''enlever le r\u00e9sultat du test de classification \"{0}\"."},
      {"41712", "Le mod\u00e8le \"{0}\" n''est pas appropri\u00e9 \u00e0 une op\u00e9ration de test."},

      /* schema names, rule results and result ids */
      {"41200", "Le nom d''objet de sch\u00e9ma \"{0}\" n''est pas valide. Le nom d''objet de sch\u00e9ma doit comporter entre 1 et 30 octets."},
      {"41203", "Le nombre d'\u00e9l\u00e9ments dans les seuils unique et pair doit \u00eatre le m\u00eame pour l'option parallelPairs."},
      {"41706", "La plage de r\u00e8gles n'est pas valide. Elle doit correspondre au nombre de r\u00e8gles, et l'index de fin ne doit pas \u00eatre inf\u00e9rieur \u00e0 l'index de d\u00e9but."},
      {"41707", "Erreur lors du traitement de l'ensemble de r\u00e9sultats de r\u00e8gle."},
      {"41708", "Erreur lors du traitement de l'index de l'ensemble de r\u00e8gles."},
      {"41709", "{0} {1} n''existe pas ou n''est pas valide."},
      {"41713", "ID de r\u00e9sultat {0} non valide."},

      /* 42400-42499: cluster errors */
      {"42405", "La table statistique de cr\u00e9ation de cluster \"{0}\" est vide."},


      /* Misc. errors, 41030-41039 cost matrix errors, 41040-41069 priors
       * table errors */
      {"41033", "Le param\u00e8tre de cat\u00e9gorie ne peut pas \u00eatre null ou vide. Attribut : \"{0}\"."},
      {"41034", "Toutes les cat\u00e9gories doivent avoir le m\u00eame type de donn\u00e9es."},
      {"41035", "Les entr\u00e9es de matrice de cat\u00e9gories en double ne sont pas autoris\u00e9es."},
      {"41036", "Aucune entr\u00e9e n''a \u00e9t\u00e9 trouv\u00e9e pour la ligne {0} et la colonne {1} indiqu\u00e9es."},
      {"41037", "La matrice de co\u00fbts n'est pas valide. Certaines cellules n'ont pas de valeur."},
      {"41038", "La matrice de co\u00fbts n'est pas valide. La cellule diagonale n'a pas de valeur z\u00e9ro."},
      {"41040", "La cat\u00e9gorie cible de probabilit\u00e9 ant\u00e9rieure ne peut pas \u00eatre null ou vide. Attribut : \"{0}\"."},
      {"41041", "La valeur de la probabilit\u00e9 ant\u00e9rieure ne peut pas \u00eatre inf\u00e9rieure \u00e0 z\u00e9ro. Attribut : \"{0}\"."},
      {"41042", "Toutes les cat\u00e9gories cible ant\u00e9rieures doivent avoir le m\u00eame type de donn\u00e9es."},
      {"41043", "Les entr\u00e9es de probabilit\u00e9 ant\u00e9rieure en double ne sont pas autoris\u00e9es."},
      {"41044", "Le cumul de toutes les probabilit\u00e9s ant\u00e9rieures ne peut pas \u00eatre sup\u00e9rieur \u00e0 1."},
      {"41045", "Aucune entr\u00e9e de probabilit\u00e9 ant\u00e9rieure n''a \u00e9t\u00e9 trouv\u00e9e pour la cat\u00e9gorie cible \"{0}\" indiqu\u00e9e."},
      
      /* 41046 - bad string length <name> <len> <max> <units> */
      {"41046", "La cha\u00eene \"{0}\" est trop longue [{1}] ; maximum {2} {3}s d\u00e9pass\u00e9."},

      /* 41047 - unsupported charset */
      {"41047", "Le jeu de caract\u00e8res \"{0}\" n''est pas pris en charge par Oracle."},

      /* model import 50700-50799 */
      {"50700", "Echec d''export du mod\u00e8le en raison d''une erreur : {0}"},
      {"50701", "Echec d''import du mod\u00e8le en raison d''une erreur : {0}"},
      {"50702", "Type de mod\u00e8le non valide ; seuls les mod\u00e8les de types R\u00e8gles d'association et Naive Bayes sont pris en charge."},
      {"50703", "ODM ne prend pas en charge optype ordinal."},
      {"50704", "optype \"{0}\" inconnu."},
      {"50705", "usageType \"{0}\" inconnu."},
      {"50706", "Impossible de stocker le mod\u00e8le en raison d''une erreur : {0}."},
      {"50707", "Echec de cr\u00e9ation des tables de fronti\u00e8res de plage."},
      {"50708", "Echec d'export des fronti\u00e8res de plage num\u00e9rique."},
      {"50709", "Echec d'export des fronti\u00e8res de plage de cat\u00e9gorie."},
      {"50710", "La valeur dans la colonne \"{0}\" ne peut pas \u00eatre null."},
      {"50712", "La validation DTD a \u00e9chou\u00e9 pour le document d'import PMML."},
      {"50711", "La validation DTD a \u00e9chou\u00e9 pour le document d'export PMML."},
      // 50500-50599 ModelSeeker
      {"50500", "L''algorithme \"{0}\" n''est pas pris en charge par ModelSeeker."},
      {"50501", "ModelSeeker n'a aucun mod\u00e8le \u00e0 cr\u00e9er."},
      {"50502", "Les noms utilisant le pr\u00e9fixe \"{0}\" existent d\u00e9j\u00e0 dans une ou plusieurs tables de r\u00e9sultats."},
      {"50503", "Param\u00e8tres de t\u00e2che de ModelSeeker \"{0}\" non valides."},
      {"50504", "ModelSeeker : MiningFunctionSettings \"{0}\" est introuvable."},
      {"50505", "Le r\u00e9sultat de ModelSeeker \"{0}\" existe d\u00e9j\u00e0."},
      {"50506", "La table/vue \"{0}.{1}\" est introuvable ou inaccessible."},
      {"50507", "Le r\u00e9sultat de ModelSeeker \"{0}\" est introuvable."},
      {"50508", "Le r\u00e9sultat de ModelSeeker \"{0}\" ne peut pas \u00eatre enlev\u00e9 : {1}."},
      {"50509", "Le nombre d'\u00e9l\u00e9ments dans les seuils unique et pair doit \u00eatre le m\u00eame pour l'option parallelPairs."},
      {"50510", "L''\u00e9l\u00e9ment \u00e0 la position {0} du tableau \"{1}\" comporte une valeur interdite. Les valeurs doivent \u00eatre comprises entre {2} et {3}."},
      {"50511", "L''\u00e9l\u00e9ment \u00e0 la position {0} du tableau \"{1}\" comporte une valeur interdite. Les valeurs doivent \u00eatre des entiers plus grands que 0."},
      {"50512", "Le tableau fourni par l''utilisateur pour cr\u00e9er un objet \"{0}\" n''a pas pu \u00eatre copi\u00e9 en raison de l''erreur suivante : {1}."},
  };
}
