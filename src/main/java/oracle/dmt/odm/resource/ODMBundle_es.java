package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * The array contains the text that needs to be localized.
 */
public class ODMBundle_es extends ListResourceBundle implements ODMBundleKeys {

  /**
   * Returns a mapping of messages ids and corresponding message strings for different locales (in
   * this case, Spanish).
   * 
   * @return a mapping of messages ids and corresponding message strings.
   */
  public Object[][] getContents() {
    // The same static array is returned on every call, without a copy. ListResourceBundle calls
    // this method the first time it needs a key, then copies each pair into its own map. Later
    // lookups read that map and do not call this method again.
    return contents;
  }

  /**
   * The mapping of message ids and corresponding resolvable messages that is used to localize ODM
   * specific messages for Spanish language locales.
   */
  static final Object[][] contents =
  { { "41001", "El argumento \"{0}\" es nulo. Proporcione un valor "
               + "no nulo." },
    { "41002", "El argumento num\u00e9rico \"{0}\" no es v\u00e1lido. "
               + "El valor debe ser {1}." },
    { "41021", "No se ha podido crear el objeto debido a un error: "
               + "{0}." },
    { "41004", "No se ha podido reconstruir el objeto \"{0}\"." },

    { "41022", "No se ha podido eliminar el objeto \"{0}\"." },

    { "41023", "La clave primaria \"{0}\" tiene un tipo err\u00f3neo. "
               + "Debe ser un entero o una cadena." },
    { "41005", "Atributo duplicado \"{0}\"." },
    { "41006", "Valor de soporte m\u00ednimo no v\u00e1lido. Un valor "
               + "de soporte v\u00e1lido debe estar entre 0 y 1." },
    { "41007", "Valor de confianza m\u00ednimo no v\u00e1lido. Un "
               + "valor de confianza v\u00e1lido debe estar entre 0 y 1." },
    { "41008", "Valor de longitud de regla no v\u00e1lido. Un valor "
               + "de longitud de regla v\u00e1lido debe ser un entero "
               + "positivo." },
    { "41202", "Nombre de algoritmo no v\u00e1lido \"{0}\". El "
               + "nombre de algoritmo debe ser {1}." },
    { "41009", "El objeto \"{0}\" no es una instancia de {1}." },
    { "41010", "Error interno de Servidor de Extracci\u00f3n de "
               + "Detalles de Datos. Consulte el log de mensajes para "
               + "obtener m\u00e1s informaci\u00f3n." },
    { "41011", "No se ha podido abrir una conexi\u00f3n al "
               + "Servidor de Extracci\u00f3n de Detalles de Datos." },
    { "41012", "No se ha podido cerrar la conexi\u00f3n al Servidor de "
               + "Extracci\u00f3n de Detalles de Datos." },
    { "41107", "El atributo \"{0}\" ya se ha agregado a "
               + "LogicalDataSpecification." },
    { "41013", "La fecha de inicio debe ser anterior a la fecha de "
               + "finalizaci\u00f3n." },
    { "41014", "Longitud no v\u00e1lida para el argumento "
               + "\"{0}\". Debe contener entre {1} y {2} caracteres." },
    { "41015", "Formato no v\u00e1lido para el argumento \"{0}\". "
               + "Proporcione la cadena en el formato correcto \"{1}\"." },
    { "41016", "La recopilaci\u00f3n (lista/matriz) \"{0}\" no es v\u00e1lida. "
               + "El tama\u00f1o de la recopilaci\u00f3n debe ser {1}." },
    { "41024", "La tabla o vista \"{0}.{1}\" no existe." },
    { "41025", "El objeto \"{0}\" es inmutable. Fallo del m\u00e9todo {1}." },
    { "41026", "PhysicalDataSpecification no v\u00e1lida. LocationAccessData "
               + "no puede ser nulo en PhysicalDataSpecification." },
    { "41030", "Nombre de columna no v\u00e1lido. El nombre de columna "
               + "v\u00e1lido debe tener entre 1 y 30 caracteres." },
    { "41017", "El modelo \"{0}\" no es apropiado para la operaci\u00f3n "
               + "de aplicaci\u00f3n." },
    { "41502", "No se ha podido construir el modelo \"{0}\". {1}" },
    { "41504", "El uso de atributo de \"destino\" no v\u00e1lido no se "
               + "puede utilizar para funci\u00f3n sin supervisi\u00f3n." },

    { "41505", "No se ha podido probar el modelo \"{0}\". {1}" },

    { "41506", "El modelo \"{0}\" no es apropiado para la operaci\u00f3n "
               + "de prueba." },
    { "41507", "El argumento \"{0}\" tiene m\u00e1s de 64 caracteres." },
    { "41509", "Una tabla o un objeto de valores de funci\u00f3n de extracci\u00f3n "
               + "de detalles sin atributos no son v\u00e1lidos." },
    { "41510", "El modelo de extracci\u00f3n de detalles de entrada \"{0}\" no "
               + "existe en el Servidor de Extracci\u00f3n de Detalles de "
               + "Datos." },
    { "41201", "Valores de algoritmo no v\u00e1lidos. Se necesita el "
               + "tipo de algoritmo." },
    { "41900", "El objeto de valores \"{0}\" no puede ser nulo." },
    { "41901", "Valores de funci\u00f3n de extracci\u00f3n de detalles no "
               + "v\u00e1lidos. La especificaci\u00f3n de datos l\u00f3gicos "
               + "no puede estar vac\u00eda." },
    { "41902", "Especificaci\u00f3n de uso de datos no v\u00e1lida. "
               + "Hay m\u00e1s de un punto de DataUsageEntry para "
               + "el mismo atributo de extracci\u00f3n de detalles "
               + "\"{0}\"." },
    { "41903", "S\u00f3lo se necesita un atributo de destino para "
               + "la funci\u00f3n de formaci\u00f3n supervisada." },
    { "41904", "Debe haber al menos 1 atributo activo/predictor "
               + "para construir un modelo \"{0}\"." },
    { "41905", "Se ha especificado un tipo de atributo de destino "
               + "\"{0}\" no v\u00e1lido." },
    { "41909", "El atributo de extracci\u00f3n de detalles "
               + "\"{0}\" tiene un tipo no v\u00e1lido "
               + "\"{1}\"." },
    { "41906", "N\u00famero de atributos de destino {0} no "
               + "v\u00e1lido." },
    { "41908", "Valores de funci\u00f3n de extracci\u00f3n de detalles "
               + "no reconocidos en la tarea \"{0}\"." },
    { "41910", "MiningAttribute \"{0}\" no pertenece a "
               + "LogicalDataSpecification en el mismo objeto "
               + "MiningFunctionSettings." },
    { "41911", "El argumento de matriz \"{0}\" no es v\u00e1lido. "
               + "El algoritmo KMeans de agrupamiento s\u00f3lo "
               + "soporta atributos num\u00e9ricos." },
    { "41100", "Tipo de dato no v\u00e1lido \"{0}\" para el "
               + "identificador de secuencia. El tipo de dato debe "
               + "ser un entero." },
    { "41101", "Tipo de dato no v\u00e1lido \"{0}\" para el "
               + "identificador de atributo. El tipo de dato debe "
               + "ser una cadena." },
    { "41102", "Tipo de dato no v\u00e1lido \"{0}\" para el "
               + "identificador de valor. El tipo de dato debe ser "
               + "un entero." },
    { "41104", "No se ha podido definir el grupo principal "
               + "debido a incompatibilidad con los atributos "
               + "anidados." },
    { "41108", "Tipo de instancia de atributo no v\u00e1lido "
               + "\"{0}\"." },
    { "41111", "La columna \"{0}\" tiene el tipo de dato "
               + "\"{1}\" no soportado en ODM." },
    { "42400", "Argumento de entrada no v\u00e1lido "
               + "\"{0}\". Transfiera un objeto de categor\u00eda "
               + "no nulo." },
    { "42401", "Se han especificado valores inicial {0} y "
               + "final {1} no v\u00e1lidos para la bandeja num\u00e9rica. "
               + "El valor final debe ser mayor o igual que el valor "
               + "inicial." },
    { "42402", "Identificador de grupo de categor\u00edas no "
               + "v\u00e1lido {0}. El identificador de grupo debe "
               + "ser mayor que cero." },
    { "42403", "Identificador de bandeja num\u00e9rica no v\u00e1lido "
               + "{0}. El identificador de bandeja debe ser mayor que "
               + "cero." },
    { "42404", "Valor de precisi\u00f3n no v\u00e1lido {0}. Un valor de "
               + "precisi\u00f3n v\u00e1lido debe estar entre 0 y 1." },
    { "42210", "Fallo al poner en cola la tarea \"{0}\"." },
    { "42211", "Fallo al quitar de cola la tarea "
               + "\"{0}\"." },
    { "42200", "{0} vac\u00edo no es v\u00e1lido." },
    { "42201", "N\u00famero de ApplyContentItems no v\u00e1lido: "
               + "No se pueden especificar m\u00e1s de {0} "
               + "objetos." },
    { "42202", "Para crear una MiningApplyOutput v\u00e1lida, "
               + "se debe especificar al menos {0} ApplyContentOptionItem "
               + "con la opci\u00f3n de puntuaci\u00f3n." },
    { "42205", "Se ha especificado una tabla de extracci\u00f3n "
               + "de detalles de datos no v\u00e1lida para aplicar el "
               + "modelo. La tabla \"{0}\" no tiene la columna "
               + "\"{1}\"." },
    { "42206", "Objeto MiningFunctionSettings no v\u00e1lido. "
               + "No se han especificado atributos activos/predictores." },
    { "42207", "Objeto de instancia de registro no v\u00e1lido para "
               + "el modelo \"{0}\". Debe haber al menos una instancia "
               + "de atributo en una instancia de registro." },
    { "42209", "Tipo de tarea no v\u00e1lido. La tarea \"{0}\" no es "
               + "del tipo \"{1}\"." },
    { "42212", "Estado de la tarea no v\u00e1lido \"{0}\"." },
    { "42213", "La tarea \"{0}\" no existe en el Servidor de "
               + "Extracci\u00f3n de Detalles de Datos." },
    { "42214", "La tarea \"{0}\" tiene un estado no v\u00e1lido para "
               + "ejecutarla. Una tarea de extracci\u00f3n de detalles se "
               + "puede ejecutar si tiene el estado \"preparado\" pero "
               + "s\u00f3lo se puede ejecutar una vez." },
    { "42215", "Este objeto MiningTask no est\u00e1 almacenado en el "
               + "Servidor de Extracci\u00f3n de Detalles de Datos. Una "
               + "tarea de extracci\u00f3n de detalles s\u00f3lo se puede "
               + "ejecutar si est\u00e1 almacenada." },
    { "42216", "La tarea \"{0}\" tiene un estado no v\u00e1lido para "
               + "eliminarla. Una tarea de extracci\u00f3n de detalles "
               + "no se puede eliminar si tiene el estado "
               + "en cola/iniciada/ejecutando/terminando." },
    { "42217", "La tarea \"{0}\" tiene un estado no v\u00e1lido para "
               + "terminarla. Una tarea de extracci\u00f3n de detalles "
               + "no se puede terminar si tiene el estado "
               + "preparada/terminando/terminada/correcto/error." },
    { "42226", "La tarea \"{0}\" tiene el estado preparada. Ejecute "
               + "la tarea antes de ponerla en espera." },
    { "42218", "Fallo del constructor de DMSTask para la tarea {0} "
               + "debido a una excepci\u00f3n de tiempo de ejecuci\u00f3n." },
    { "42219", "Objeto MiningApplyOutput no v\u00e1lido. Los objetos "
               + "ApplyContenOptionItem, ApplyTargetProbability y "
               + "ApplyMultipleScoringItem no pueden existir a la vez." },
    { "42220", "S\u00f3lo puede haber un ApplyContentOptionItem "
               + "con la opci\u00f3n \"{0}\"." },
    { "42221", "Se han especificado entradas duplicadas del "
               + "objeto {0} en el objeto MiningApplyOutput." },
    { "42222", "Falta el elemento de opci\u00f3n \"{0}\"." },
    { "42223", "La tarea \"{0}\" ya est\u00e1 almacenada "
               + "en el Servidor de Extracci\u00f3n de Detalles de "
               + "Datos. Una tarea de extracci\u00f3n de detalles s\u00f3lo "
               + "se puede almacenar una vez en el Servidor de Extracci\u00f3n de Detalles "
               + "de Datos." },
    { "42224", "La tarea \"{0}\" no existe en el Servidor de Extracci\u00f3n de "
               + "Detalles de Datos." },
    { "42225", "La tarea \"{0}\" no ha terminado debido a un error: {1}." },
    { "42227", "No se puede incluir el identificador de secuencia en la salida "
               + "de aplicaci\u00f3n si la tabla de entrada est\u00e1 en formato 2D." },
    { "42228", "El n\u00famero de destinos {0} para la predicci\u00f3n "
               + "es mayor que el n\u00famero total de destinos {1}." },
    { "42229", "No se puede ejecutar la tarea \"{0}\" si tiene el estado "
               + "terminando/terminado/ejecutando/correcto/error." },
    { "42230", "La tarea \"{0}\" no tiene el estado ejecutando/correcto. "
               + "No se puede calcular el tiempo de ejecuci\u00f3n." },
    { "42300", "El objeto \"{0}\" no es del tipo "
               + "SupervisedFunctionSettings. La validaci\u00f3n cruzada s\u00f3lo "
               + "se puede realizar con SupervisedFunctionSettings." },
    { "42301", "El objeto de valores \"{0}\" no existe en el Servidor de "
               + "Extracci\u00f3n de Detalles de Datos." },
    { "41701", "Valor de destino o n\u00famero de cuantilos no v\u00e1lido. "
               + "Se esperaba un entero positivo." },
    { "41702", "No se puede utilizar el modelo \"{0}\" con "
               + "valores de destino {1} para calcular la elevaci\u00f3n." },
    { "41703", "Valor de destino no v\u00e1lido {0}. Utilice "
               + "s\u00f3lo 1 o 2." },
    { "41704", "La tabla de resultado de aplicaci\u00f3n \"{0}\" "
               + "no contiene ning\u00fan registro." },
    { "41705", "El modelo \"{0}\" no es apropiado para la "
               + "operaci\u00f3n de c\u00e1lculo de elevaci\u00f3n." },
    { "41710", "No se ha podido restaurar el resultado "
               + "de prueba de clasificaci\u00f3n \"{0}\"." },
    { "41711", "No se ha podido eliminar el resultado "
               + "de prueba de clasificaci\u00f3n \"{0}\"." },
    { "41712", "El modelo \"{0}\" no es apropiado para "
               + "la operaci\u00f3n de prueba." },
    { "41200", "Nombre de objeto de esquema no v\u00e1lido "
               + "\"{0}\". La longitud del nombre de objeto de esquema "
               + "debe estar entre 1 y 30 bytes." },
    { "41203", "El n\u00famero de elementos en los umbrales singleton y pairwise debe ser "
               + "el mismo que en la opci\u00f3n parallelPairs." },
    { "41706",
      "Rango de reglas no v\u00e1lido. El rango debe estar dentro del n\u00famero de reglas y el "
          + "\u00edndice final no debe ser menor que el \u00edndice inicial." },
    { "41707", "Error al manejar el juego de resultados de la regla." },
    { "41708", "Error al manejar el \u00edndice del juego de reglas." },
    { "41709", "{0} {1} no existe o no es v\u00e1lido." },
    { "41713", "Identificador de resultado no v\u00e1lido {0}." },
    { "42405", "La tabla de estad\u00edstica de agrupamiento \"{0}\" est\u00e1 vac\u00eda." },

    { "41033",
      "El par\u00e1metro de categor\u00eda no puede ser nulo ni estar vac\u00edo. Atributo: \"{0}\"." },
    { "41034", "Todas las categor\u00edas deben tener el mismo tipo de dato." },
    { "41035", "No se permiten entradas de matriz de categor\u00eda duplicadas." },
    { "41036", "No se ha encontrado una entrada para la fila {0} y columna {1} "
               + "especificadas." },
    { "41037", "Matriz de costo no v\u00e1lida. Algunas celdas no tienen un valor." },
    { "41038", "Matriz de costo no v\u00e1lida. La celda diagonal no tiene un valor "
               + "cero." },
    { "41040",
      "La categor\u00eda de destino de probabilidad anterior no puede ser nula ni estar vac\u00eda. "
          + "Atributo: \"{0}\"." },
    { "41041",
      "El valor de probabilidad anterior no puede ser menor que cero. Atributo: "
          + "\"{0}\"." },
    { "41042",
      "Todas las categor\u00edas de destino anterior deben tener el mismo tipo de dato." },
    { "41043", "No se permiten entradas de probabilidad anterior duplicadas." },
    { "41044", "La suma de todas las probabilidades anteriores no puede ser mayor "
               + "que 1." },
    { "41045", "No se ha encontrado una entrada de probabilidad anterior para la "
               + "categor\u00eda de destino especificada \"{0}\"." },
    { "41046", "Cadena \"{0}\" demasiado larga [{1}]; excede el m\u00e1ximo "
               + "{2} {3}s." },
    { "41047", "El juego de caracteres \"{0}\" no est\u00e1 soportado por Oracle." },

    { "50700", "Fallo de exportaci\u00f3n de modelo debido a un error: {0}" },
    { "50701", "Fallo de importaci\u00f3n de modelo debido a un error: {0}" },
    { "50702",
      "Tipo de modelo no v\u00e1lido, s\u00f3lo se soportan modelos de Reglas de Asociaci\u00f3n y "
          + "Naive-Bayes." },
    { "50703", "ODM no soporta optype ordinal." },
    { "50704", "optype desconocido \"{0}\"." },
    { "50705", "usageType desconocido \"{0}\"." },
    { "50706", "No se ha podido almacenar el modelo debido a un error: {0}." },
    { "50707", "Fallo al crear tablas de l\u00edmite de bandeja." },
    { "50708", "Fallo al exportar l\u00edmites de bandeja num\u00e9rica." },
    { "50709", "Fallo al exportar l\u00edmites de bandeja de categor\u00eda." },
    { "50710", "El valor de la columna \"{0}\" no puede ser nulo." },
    { "50712", "Importaci\u00f3n de documento de PMML con fallo en validaci\u00f3n de DTD." },
    { "50711", "Exportaci\u00f3n de documento de PMML con fallo en validaci\u00f3n de DTD." },

    { "50500",
      "El algoritmo \"{0}\" no est\u00e1 soportado por ModelSeeker." },
    { "50501",
      "El n\u00famero de modelos que va a crear ModelSeeker es cero." },
    { "50502",
      "Los nombres que utilizan el prefijo proporcionado \"{0}\" ya existen en una o m\u00e1s "
          + "tablas de resultado." },
    { "50503",
      "Par\u00e1metros de tarea de ModelSeeker no v\u00e1lidos \"{0}\"." },
    { "50504", "ModelSeeker: MiningFunctionSettings \"{0}\" no encontrado." },
    { "50505", "El resultado de ModelSeeker \"{0}\" ya existe." },
    { "50506",
      "No se ha encontrado la tabla/vista: \"{0}.{1}\" o no est\u00e1 accesible." },
    { "50507", "No se ha encontrado el resultado de ModelSeeker \"{0}\"." },
    { "50508", "No se puede eliminar el resultado de ModelSeeker \"{0}\": {1}." },
    { "50509", "El n\u00famero de elementos en los umbrales singleton y pairwise debe "
               + "ser el mismo que en la opci\u00f3n parallelPairs." },
    { "50510", "El elemento de la posici\u00f3n {0} en la matriz "
               + "\"{1}\" tiene un valor no v\u00e1lido. Los valores deben estar "
               + "en el rango de {2} a {3}." },
    { "50511", "El elemento de la posici\u00f3n {0} en la matriz "
               + "\"{1}\" tiene un valor no v\u00e1lido. Los valores deben ser "
               + "un entero mayor que 0." },
    { "50512", "No se ha podido copiar la matriz proporcionada por el "
               + "usuario para crear un objeto \"{0}\" debido al siguiente error: "
               + "{1}." } };
}
