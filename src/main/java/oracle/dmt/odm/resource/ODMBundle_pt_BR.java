/*
 * Supplies the Brazilian Portuguese text for the adapter's error messages as a ListResourceBundle,
 * in which each entry pairs a numeric message ID, held as a string, with its translated text. The
 * _pt_BR suffix is what lets the standard ResourceBundle lookup pick this class for the pt_BR
 * locale. From there, a key missing here is looked up in the parent bundles, and a
 * MissingResourceException is thrown only if none of them has it. The getContents method hands the
 * static contents table to the ListResourceBundle machinery, which builds the key-to-text lookup
 * from it. Placeholders such as {0} and {1} are in MessageFormat style and are filled with
 * arguments by the caller when the message is formatted.
 */
package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * The resource bundle for translatable messages thrown by the ODM Adapter.
 *
 * Messages are keyed by numeric message IDs.
 */

public class ODMBundle_pt_BR extends ListResourceBundle implements ODMBundleKeys
{


  /* Constructor: ODMBundle_pt_BR
   ******************************/

  /**
   * Empty constructor.
   *****************************************************************************/
  public ODMBundle_pt_BR()
  {
  }


  /* getContents 
   *************/

  /** Returns an array in which each item is a pair of objects in an Object
   *  array.  The first element of each pair is the key, which must be a
   *  String, and the second element is the value associated with that key.  
   *
   * @return An array of resources 
   *****************************************************************************/
  public Object[][] getContents()
  {
    // Returns the same shared static table on every call rather than building a new one, and the
    // array's order has no effect on lookup. Each row must keep exactly two elements, with a
    // String key first, or building the lookup fails. Keys are digit strings, so a message is
    // fetched with getString("41001") and not with a number. That entry yields the null-argument
    // text, and formatting it with the argument "nome" puts "nome" where {0} appears.
    return contents;
  }


  /* Array of contents
   *******************/

  static final Object[][] contents = {

    /**************************************
     * Common messages
     *************************************/

    {   "41001",

      "O argumento \"{0}\" é nulo. Forneça um valor não-nulo."},


    {   "41002",

      "O argumento numérico \"{0}\" é inválido. O valor deve ser {1}."},


    {   "41021",

      "Não foi possível criar o objeto devido a um erro: {0}."},


    {   "41004",

      "Não foi possível reconstruir o objeto \"{0}\"."},


    {   "41022",

      "Não foi possível remover o objeto \"{0}\"."},

     {   "41023",
          
       "A chave primária \"{0}\" tem um tipo errado. O tipo deve ser inteiro ou string."},

    {   "41005",

      "Atributo duplicado \"{0}\"."},

    {   "41006",

      "Valor mínimo de suporte inválido. Um valor de suporte válido deve ficar entre 0 e 1."},

    {   "41007",

      "Valor mínimo de confiança inválido. Um valor de confiança válido deve ficar entre 0 e 1."},

    {   "41008",

      "Valor de tamanho de regra inválido. Um valor de tamanho de regra deve ser um inteiro positivo."},

    {   "41202",

      "Nome de algoritmo inválido \"{0}\". O nome de algoritmo deve ser {1}."},

    {   "41009",

      "O objeto \"{0}\" não é uma instância de {1}."},

    {   "41010",

      "Erro de servidor interno do Mining Server. Consulte o log de mensagens para obter mais detalhes."},

    {   "41011",

      "Não foi possível abrir uma conexão com o Data Mining Server."},

    {   "41012",

      "Não foi possível fechar a conexão com o Data Mining Server."},

    {   "41107",

      "O atributo \"{0}\" já foi adicionado a LogicalDataSpecification."},


      {   "41013",
          
          "A data inicial deve preceder a data final."},

      {   "41014",

          "Tamanho inválido do argumento \"{0}\". Ele deve conter entre {1} e {2} caracteres."},


      {   "41015",

          "Formato inválido do argumento \"{0}\". Forneça a string no formato correto \"{1}\"."},

      {   "41016",

        "O conjunto (lista/array) \"{0}\" é inválido. O tamanho do conjunto deve ser {1}."},


    {   "41024",

      "A tabela ou view \"{0}.{1}\" não existe."},
    
    {   "41025",

        "O objeto \"{0}\" é imutável. Falha no método {1}."},

    {   "41026",

      "PhysicalDataSpecification inválido. LocationAccessData não pode ser nulo em PhysicalDataSpecification."},


    {   "41030",

        "Nome de coluna inválido. Um nome de coluna válido deve ter entre 1 e 30 caracteres."},


    /**************************************
     * Apply messages
     *************************************/

    {   "41017",

      "O modelo \"{0}\" não é apropriado para a operação de aplicação."},

    /**************************************
     * Build mining model messages
     *************************************/

    {   "41502",

      "Não foi possível criar o modelo \"{0}\". {1}"},

    {   "41504",

      "Uso de atributo inválido \"target\"; não pode ser usado para função não-supervisionada."},

    /**************************************
     * Test mining model messages
     *************************************/

    {   "41505",

        "Não foi possível testar o modelo \"{0}\". {1}"},

    {   "41506",

        "O modelo \"{0}\" não é apropriado para a operação de teste."},

    {   "41507",

      "O argumento \"{0}\" tem mais de 64 caracteres."},


    {   "41509",

        "Um objeto ou uma tabela de definições de função de data mining sem atributos é inválida."},

    {   "41510",

        "O modelo de data mining de entrada \"{0}\" não existe no servidor Data Mining."},

    /**************************************
     * Adapter messages
     **************************************/

    {   "41201",

        "Definições de algoritmo inválidas. O tipo de algoritmo é obrigatório."},

    /**************************************
     * Mining function settings messages
     **************************************/

    {   "41900",

        "O objeto de definições \"{0}\" não pode ser nulo."},

    /**
     * Data exceptions
     */

    {   "41901",

        "Definições de função de data mining inválidas. A especificação de dados lógicos não pode ficar vazia."},

    {   "41902",

        "Especificação de uso de dados inválida. Mais de uma DataUsageEntry aponta para o mesmo atributo de data mining \"{0}\"."},

    {   "41903",

        "Apenas um atributo de destino é necessário para a função de aprendizagem supervisionada."},

    {   "41904",

        "Deve haver ao menos 1 atributo ativo/previsor para se criar um modelo \"{0}\"."},

    {   "41905",

        "O tipo de atributo de destino especificado \"{0}\" é inválido."},

    {   "41909",

        "O atributo de data mining \"{0}\" tem um tipo inválido \"{1}\"."},

    {   "41906",

        "Número inválido de atributos de destino {0}."},

    {   "41908",

        "Definições de função de data mining não reconhecidas na tarefa \"{0}\"."},

    {   "41910",

        "MiningAttribute \"{0}\" não pertence a LogicalDataSpecification no mesmo objeto MiningFunctionSettings."},

    {   "41911",

        "O argumento de array \"{0}\" é inválido. O algoritmo KMeans de aglomeração suporta apenas atributos numéricos."},


    /**************************************
     * Categorical attribute datatype messages
     *************************************/

    {   "41100",

        "Tipo de dados inválido \"{0}\" para o ID de seqüência. O tipo de dados deve ser int."},

    {   "41101",

        "Tipo de dados inválido \"{0}\" para o ID de atributo. O tipo de dados deve ser string."},

    {   "41102",

        "Tipo de dados inválido \"{0}\" para o ID de valor. O tipo de dados deve ser int."},

    {   "41104",

        "Não foi possível definir o grupo-pai devido à incompatibilidade com os atributos aninhados."},

    {   "41108",
      
        "Tipo de instância de atributo inválido \"{0}\"."},

    {   "41111",
      
        "A coluna \"{0}\" tem um tipo de dado \"{1}\" não suportado no ODM."},

    /**************************************
     * Categories related messages
     *************************************/
    {
        "42400",
        "Argumento de entrada inválido \"{0}\". Informe um objeto de categoria não-nulo válido."},

    {
        "42401",
        "Valores inicial {0} e final {1} inválidos especificados para a seção numérica. O valor final deve ser maior ou igual ao valor inicial."},

    {
        "42402",
        "ID de grupo de categoria inválido {0}. O ID de grupo deve ser maior que zero."},

    {
        "42403",
        "ID de seção numérica inválido {0}. O ID de seção deve ser maior que zero."},

    {
        "42404",
        "Valor de exatidão inválido {0}. Um valor de exatidão válido deve ficar entre 0 e 1."},

    /**************************************
     * Task related messages
     *************************************/
    {
        "42210",
        "Falha ao enfileirar a tarefa \"{0}\"."},

    {
        "42211",
        "Falha ao desenfileirar a tarefa \"{0}\"."},

    {
        "42200",
        "Um valor {0} vazio é inválido."},

    {
        "42201",
        "Número inválido de ApplyContentItems: Não podem ser especificados mais de {0} objetos."},

    {
        "42202",
        "Para criar um MiningApplyOutput válido, deve(m) ser especificado(s) ao menos {0} ApplyContentOptionItem com a opção de classificação."},

    {
        "42205",
        "Tabela de data mining inválida especificada para o modelo de aplicação. A tabela \"{0}\" não tem a coluna \"{1}\"."},

    {
        "42206",
        "Objeto MiningFunctionSettings inválido. Nenhum atributo ativo/previsor foi especificado."},

    {
        "42207",
        "Objeto de instância de registro inválido para o modelo \"{0}\". Deve haver ao menos uma instância de atributo em uma instância de registro."},

    {
        "42209",
        "Tipo de tarefa inválido. A tarefa \"{0}\" não é do tipo \"{1}\"."},

    {
        "42212",
        "Estado de tarefa inválido \"{0}\"."},

    {
        "42213",
        "A tarefa \"{0}\" não existe no servidor Data Mining."},

    {
        "42214",
        "A tarefa \"{0}\" está em um estado inválido para execução. Uma tarefa de data mining pode ser executada quando está no estado \"pronto\". Ela não pode ser executada mais de uma vez."},

    {
        "42215",
        "Este objeto MiningTask não está armazenado no servidor de data mining. Uma tarefa só pode ser executada se estiver armazenada."},

    {
        "42216",
        "A tarefa \"{0}\" está em um estado inválido para remoção. Uma tarefa de data mining não pode ser removida quando está no estado enfileirado/iniciado/executando/encerrando."},

    {
        "42217",
        "A tarefa \"{0}\" está em um estado inválido para encerramento. Uma tarefa de data mining não pode ser encerrada quando está no estado pronto/encerrando/encerrado/êxito/erro."},

    {
        "42226",
        "A tarefa \"{0}\" está no estado pronto. Execute a tarefa antes de ativar a espera."},

    {
        "42218",
        "Falha do construtor DMSTask na tarefa {0} devido a uma exceção de runtime."},

    {
        "42219",
        "Objeto MiningApplyOutput inválido. Os objetos ApplyContenOptionItem, ApplyTargetProbability e ApplyMultipleScoringItem não podem coexistir."},

    {
        "42220",
        "Pode haver apenas um ApplyContentOptionItem com a opção \"{0}\"."},

    {
        "42221",
        "Entradas duplicadas do objeto {0} especificadas no objeto MiningApplyOutput."},

    {
        "42222",
        "Item de opção \"{0}\" ausente."},

    {
        "42223",
        "A tarefa \"{0}\" já está armazenada no servidor Data Mining. Uma tarefa de data mining só pode ser armazenada uma vez no servidor Data Mining."},

    {
        "42224",
        "A tarefa \"{0}\" não existe no servidor Data Mining."},

    {
        "42225",
        "Falha da tarefa \"{0}\" durante o encerramento devido a um erro: {1}."},

    {
        "42227",
        "O ID de seqüência não pode ser incluído na saída de aplicação quando a tabela de entrada está no formato 2D."},

    {
        "42228",
        "O número de destinos {0} a ser previsto é maior que o número total de destinos {1}."},

    {
        "42229",
        "A tarefa \"{0}\" não pode ser executada quando está no estado encerrando/encerrado/executando/êxito/erro."},

    {
        "42230",
        "A tarefa \"{0}\" não está no estado executando/êxito. Não é possível calcular o tempo de execução."},

    /**
     * Cross Validation Task related messages
     */
    {
        "42300",
        "O objeto \"{0}\" não é do tipo SupervisedFunctionSettings. A validação cruzada só pode ser executada usando SupervisedFunctionSettings."},

    {
        "42301",
        "O objeto de definições \"{0}\" não existe no servidor Data Mining."},

    /**************************************
     * Lift Computation Task related messages
     *************************************/
    {
        "41701",
        "Valor de destino ou número de quantil inválido. Espera-se um inteiro positivo."},

    {
        "41702",
        "O modelo \"{0}\" com {1} valores de destino não pode ser usado para calcular o levantamento."},

    {
        "41703",
        "Valor de destino inválido {0}. Use apenas 1 ou 2."},

    {
        "41704",
        "A tabela de resultados da aplicação \"{0}\" não contém registros."},

    {
        "41705",
        "O modelo \"{0}\" não é apropriado para a operação de cálculo de levantamento."},

    /**************************************
     * Classification Test Task related messages
     **************************************/
    {
        "41710",
        "Não foi possível restaurar o resultado do teste de classificação \"{0}\"."},

    {
        "41711",
        "Não foi possível remover o resultado do teste de classificação \"{0}\"."},

    {
        "41712",
        "O modelo \"{0}\" não é apropriado para a operação de teste."},

    /**************************************
     * Mining Schema object messages
     **************************************/
    {
        "41200",
        "Nome de objeto de esquema inválido \"{0}\". O nome do objeto de esquema deve ter entre 1 e 30 bytes."},

    /**
     * Association rules messages
     */
    {
        "41203",
        "O número de elementos nos limites únicos e em pares deve ser igual ao da Opção parallelPairs."},

    {
        "41706",
        "Faixa de regras inválida. A faixa deve estar dentro do número de regras e o índice final não pode ser menor que o índice inicial."},

    {
        "41707",
        "Erro ao tratar do conjunto de resultados de regras."},

    {
        "41708",
        "Erro ao tratar do índice do conjunto de regras."},

    {
        "41709",
        "{0} {1} não existe ou é inválido."},

    {
        "41713",
        "ID de resultado inválido {0}."},

    /**
     * Clustering test messages
     */

    {
        "42405",
        	"A tabela de estatísticas de aglomeração \"{0}\" está vazia."},
 
    /** Algorithm constraints
     */
    {
        "41033",
        "O parâmetro de categoria não pode ser nulo ou ficar vazio. Atributo: \"{0}\"."},

    {
        "41034",
        "Todas as categorias têm o mesmo tipo de dados."},

    {
        "41035",
        "Não são permitidas entradas duplicadas de matriz de categoria."},

    {
        "41036",
        "Não foram encontradas entradas para a linha {0} e a coluna {1} especificadas."},

    {
        "41037",
        "Matriz de custo inválida. Algumas células não têm um valor."},

    {
        "41038",
        "Matriz de custo inválida. A célula diagonal não tem um valor zero."},

    {
        "41040",
        "A categoria de destino da probabilidade anterior não pode ser nula ou ficar vazia. Atributo: \"{0}\"."},

    {
        "41041",
        "O valor da probabilidade anterior não pode ser menor que zero. Atributo: \"{0}\"."},

    {
        "41042",
        "Todas as categorias de destino anteriores devem ter o mesmo tipo de dados."},

    {
        "41043",
        "Não são permitidas entradas duplicadas de probabilidade anterior."},

    {
        "41044",
        "A soma de todas as probabilidades anteriores não pode ser maior que 1."},

    {
        "41045",
        "Nenhuma entrada de probabilidade anterior foi encontrada para a categoria de destino especificada \"{0}\"."},

    {
        "41046",
        "A string \"{0}\" é muito longa [{1}]; ela excede o tamanho máximo {2} {3}s."},

    {
        "41047",
        "O conjunto de caracteres \"{0}\" não é suportado pelo Oracle."},

	{
        "50700",
	    "Falha na Exportação do Modelo devido a um erro: {0}"},

	{
        "50701",
	    "Falha na Importação do Modelo devido a um erro: {0}"},

    {
        "50702",
        "Tipo de modelo inválido; apenas os modelos Regras de Associação e Naive-Bayes são suportados."},

	{
        "50703",
	    "O ODM não suporta optype ordinal."},

    {
        "50704",
        "optype desconhecido \"{0}\"."},

    {
        "50705",
        "usageType desconhecido \"{0}\"."},

    {
        "50706",
        "Não foi possível armazenar o modelo devido a um erro: {0}."},

	{
        "50707",
	    "Falha ao criar tabelas de limite de seção."},

	{
        "50708",
	    "Falha ao exportar limites da seção numérica."},

    {
        "50709",
        "Falha ao exportar limites da seção categórica."},

	{
        "50710",
	    "O valor da coluna \"{0}\" não pode ser nulo."},

	{
        "50712",
	    "Falha de validação DTD do documento de importação PMML."},

    {
        "50711",
        "Falha de validação DTD no documento de exportação PMML."},

        /**
             * ModelSeeker specific error messages
             */
            {
        "50500",
        "O algoritmo \"{0}\" não é suportado por ModelSeeker."},

            {
        "50501",
        "O número de modelos a ser criado por ModelSeeker é zero."},

            {
        "50502",
        "Nomes que usam o prefixo fornecido \"{0}\" já existem em uma ou mais tabelas de resultado."},

            {
        "50503",
        "Parâmetros inválidos da tarefa ModelSeeker \"{0}\"."},

            {
        "50504",
        "ModelSeeker: MiningFunctionSettings \"{0}\" não encontrado."},

            {
        "50505",
        "O resultado de ModelSeeker \"{0}\" já existe."},

            {
        "50506",
        "A tabela/view: \"{0}.{1}\" não foi encontrada ou não pode ser acessada."},


            {
        "50507",
        "O resultado de ModelSeeker \"{0}\" não foi encontrado."},

            {
        "50508",
        "O resultado de ModelSeeker \"{0}\" não pode ser removido: {1}."},

                  {
            "50509",
            "O número de elementos nos limites únicos e em pares deve ser igual ao da Opção parallelPairs."},

            {
        "50510",
        "O elemento na posição {0} do array \"{1}\" tem um valor inválido. Os valores devem estar na faixa de {2} a {3}."},

            {
        "50511",
        "O elemento na posição {0} do array \"{1}\" tem um valor inválido. Os valores devem ser um inteiro maior que 0."},

         {
        "50512",
        "O array fornecido pelo usuário para criar um objeto \"{0}\" não pôde ser copiado devido ao seguinte erro: {1}."},


    }; // End of contents



} // end of ODMBundle_pt_BR
