package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

// Korean resource bundle for ODM
public class ODMBundle_ko extends ListResourceBundle
		implements ODMBundleKeys {

	/**
	 *  Get the table of messages
	 *
	 *@return an object array containing messages
	 */
	public Object[][] getContents() {
		// ListResourceBundle calls this once, on the first lookup, and copies every row into its
		// own key-to-value map. After that, lookups use the map and not this array. The array is
		// returned as it is, not copied, so the caller gets the one shared table and should only
		// read it.
		return contents;
	}

	static final Object[][] contents = {
			// Runtime exceptions

			// "41001": The {0} argument is null
			{"41001",
					"\"{0}\" 인수는 널입니다. 널이 아닌 값을 제공하십시오."},

			// "41002": Numeric argument {0} is invalid, its value must be {1}
			{"41002",
					"숫자 인수 \"{0}\"이(가) 부적합합니다. 값은 {1}이어야 합니다."},

			// "41021": Object creation failed due to exception {0}
			{"41021",
					"다음 오류로 인해 객체 생성 불가: {0}."},

			// "41004": Object {0} cannot be recreated
			{"41004",
					"\"{0}\" 객체를 재생성할 수 없습니다."},

			// "41022": Object {0} cannot be dropped
			{"41022",
					"\"{0}\" 객체를 제거할 수 없습니다."},

			// "41023": Primary key {0} is of the wrong type. It must be an integer or a string
			{"41023",
					"기본 키 \"{0}\"은(는) 잘못된 유형을 가집니다. 정수 또는 문자열이어야 합니다."},

			// "41005": Duplicate attribute {0}
			{"41005",
					"중복 속성 \"{0}\"입니다."},

			// "41006": Invalid minimum support value. Valid support values are
			// between 0 and 1.
			{"41006",
					"부적합한 최소 지원 값입니다. 적합한 지원 값은 0과 1 사이여야 합니다."},

			// "41007": Invalid minimum confidence value. Valid confidence values
			// are between 0 and 1.
			{"41007",
					"부적합한 최소 신뢰 값입니다. 적합한 신뢰 값은 0과 1 사이여야 합니다."},

			// "41008": Invalid rule length value. Valid rule length values should
			// be positive integers.
			{"41008",
					"부적합한 규칙 길이 값입니다. 적합한 규칙 길이 값은 양수여야 합니다."},

			// "41202": Invalid algorithm name {0}. Algorithm name must be {1}
			{"41202",
					"부적합한 알고리즘 이름 \"{0}\"입니다. 알고리즘 이름은 {1}여야 합니다."},

			// "41009": Object {0} is not an instance of {1}
			{"41009",
					"\"{0}\" 객체는 {1}의 인스턴스가 아닙니다."},

			// "41010": Internal server error. Check more detailed message from the
			// message log.
			{"41010",
					"마이닝 서버 내부 서버 오류입니다. 자세한 내용은 메시지 로그를 참조하십시오."},

			// "41011": Cannot open connection to data mining server
			{"41011",
					"데이터 마이닝 서버에 접속을 열 수 없습니다."},

			// "41012": Cannot close connection to data mining server
			{"41012",
					"데이터 마이닝 서버 접속을 닫을 수 없습니다."},

			// "41107": Attribute {0} already added to LogicalDataSpecification
			{"41107",
					"\"{0}\" 속성은 이미 LogicalDataSpecification에 추가되었습니다."},

			// "41013": Start date must be before end date
			{"41013",
					"시작 날짜는 종료 날짜보다 앞에 와야 합니다."},

			// "41014": Illegal string length for {0} argument. The argument must
			// contain characters between {1} and {2}
			{"41014",
					"\"{0}\" 인수에 대해 부적합한 길이입니다. 인수는 {1}과(와) {2} 사이의 문자를 포함해야 합니다."},

			// "41015": Illegal format for {0} argument. Provide the string in the
			// correct format {1}
			{"41015",
					"\"{0}\" 인수에 대해 부적합한 형식입니다. 정확한 형식 \"{1}\"(으)로 문자열을 제공하십시오."},

			// "41016": Illegal size of {0} collection(list/array). Size of the
			// collection should be {1}
			{"41016",
					"모음(목록/배열) \"{0}\"이(가) 부적합합니다. 모음 크기는 {1}이어야 합니다."},

			// "41024": Table or view {0}.{1} does not exist
			{"41024",
					"테이블 또는 뷰 \"{0}.{1}\"이(가) 존재하지 않습니다."},

			// "41025": Cannot modify {0}. Method {1} has failed
			{"41025",
					"\"{0}\" 객체는 바꿀 수 없습니다. {1} 메소드를 실패했습니다."},

			// "41026": Invalid PhysicalDataSpecification. LocationAccessData
			// cannot be null in a PhysicalDataSpecification.
			{"41026",
					"부적합한 PhysicalDataSpecification입니다. LocationAccessData는 PhysicalDataSpecification에서 널이 될 수 없습니다."},

			// "41030": Invalid column name. A valid column name must contain a
			// minimum of 1 and maximum of 30 characters.
			{"41030",
					"부적합한 열 이름입니다. 적합한 열 이름은 1과 30 사이의 문자를 가져야 합니다."},

			// "41017": Model \"{0}\" is not suitable for the apply operation
			{"41017",
					"\"{0}\" 모델은 적용 작업에 적합하지 않습니다."},

			// "41502": Model \"{0}\" cannot be built. {1}
			{"41502",
					"\"{0}\" 모델을 생성할 수 없습니다. {1}"},

			// "41504": Invalid attribute usage \"Target\" - Target cannot be
			// used for functions that are unsupervised
			{"41504",
					"부적합한 속성 사용 \"대상\"은 감시되지 않는 함수에 사용될 수 없습니다."},

			// "41505": Cannot test model {0}. {1}
			{"41505",
					"\"{0}\" 모델을 테스트할 수 없습니다. {1}"},

			// "41506": Model of type \"{0}\" is not suitable for test operation.
			{"41506",
					"\"{0}\" 모델은 테스트 작업에 적합하지 않습니다."},

			// "41507": The \"{0}\" argument is longer than 64 characters
			{"41507",
					"\"{0}\" 인수는 64자보다 깁니다."},

			// "41509": Invalid Mining Function Setting object or table, missing
			// attribute.
			{"41509",
					"속성이 없는 마이닝 함수 설정 객체 또는 테이블은 부적합합니다."},

			// "41510": Input mining model \"{0}\" does not exist in the data
			// mining server.
			{"41510",
					"입력 마이닝 모델 \"{0}\"이(가) 데이터 마이닝 서버에 존재하지 않습니다."},

			// "41201": Invalid algorithm settings. An algorithm type is required.
			{"41201",
					"부적합한 알고리즘 설정입니다. 알고리즘 유형이 필요합니다."},

			// "41900": Setting Object {0} cannot be null
			{"41900",
					"설정 객체 \"{0}\"은(는) 널일 수 없습니다."},

			// "41901": Invalid Mining Function Setting. The logical data
			// specification cannot be empty.
			{"41901",
					"부적합한 마이닝 함수 설정입니다. 논리 데이터 사양은 비어 있을 수 없습니다."},

			// "41902": Invalid Data Usage Specification. One or more DataUsageEntry
			// have the same mining attribute {0}.
			{"41902",
					"부적합한 데이터 사용 사양입니다. 하나 이상의 DataUsageEntry가 동일한 마이닝 속성 \"{0}\"을(를) 가리킵니다."},

			// "41903": Only one target attribute is required for supervised
			// learning functions.
			{"41903",
					"하나의 대상 속성만 감시된 학습 기능에 필요합니다."},

			// "41904": At least one active/predicted attribute must be present for
			// creating model {0}.
			{"41904",
					"\"{0}\" 모델을 생성하기 위한 하나 이상의 활성/예측 속성이 있어야 합니다."},

			// "41905": Invalid target attribute type {0} specified
			{"41905",
					"부적합한 대상 속성 유형 \"{0}\"이(가) 지정되었습니다."},

			// "41909": Mining attribute {0} - invalid usage type {1}
			{"41909",
					"마이닝 속성 \"{0}\"은(는) 부적합한 유형 \"{1}\"을(를) 가집니다."},

			// "41906": Invalid number of target attributes - {0}
			{"41906",
					"부적합한 대상 속성 수 {0}입니다."},

			// "41908": Task {0} has unrecognized mining function settings
			{"41908",
					"\"{0}\" 작업에 인식되지 않는 마이닝 함수 설정이 있습니다."},

			// "41910": MiningAttribute \"{0}\" does not belong to the same
			// MiningFunctionSettings object's LogicalDataSpecification
			{"41910",
					"MiningAttribute \"{0}\"은(는) 동일한 MiningFunctionSettings 객체의 LogicalDataSpecification에 속하지 않습니다."},

			// "41911": Array argument "{0}" is invalid. Only numerical attributes
			// are supported when KMeans algorithm will be clusterized.
			{"41911",
					"배열 인수 \"{0}\"은(는) 부적합합니다. KMeans 알고리즘을 클러스터화하면 숫자 속성만 지원됩니다."},

			// "41100": Invalid type {0} for sequence id. Sequence id should be int
			// type.
			{"41100",
					"시퀀스 ID에 대해 부적합한 데이터 유형 \"{0}\"입니다. 데이터 유형은 int여야 합니다."},

			// "41101": Invalid type {0} for attribute id. Attribute id should be
			// String type.
			{"41101",
					"속성 ID에 대해 부적합한 데이터 유형 \"{0}\"입니다. 데이터 유형은 문자열이어야 합니다."},

			// "41102": Invalid type {0} for value id. Value id should be int type.
			{"41102",
					"값 ID에 대해 부적합한 데이터 유형 \"{0}\"입니다. 데이터 유형은 int여야 합니다."},

			// "41104": Hierarchy of composite attributes could not be established
			// due to lack of compatibility.
			{"41104",
					"중첩된 속성과 호환성이 없기 때문에 상위 그룹을 설정할 수 없습니다."},

			// "41108": Invalid type of Attribute instance - {0}
			{"41108",
					"부적합한 속성 인스턴스 유형 \"{0}\"입니다."},

			// "41111": The column \"{0}\" in table has data type \"{1}\", which is
			// not supported in ODM
			{"41111",
					"\"{0}\" 열은 ODM에서 지원되지 않는 데이터 유형 \"{1}\"을(를) 가집니다."},

			// "42400": Invalid input argument \"{0}\". Pass a non-null and valid
			// category object.
			{"42400",
					"부적합한 입력 인수 \"{0}\"입니다. 널이 아닌 적합한 범주 객체를 전달하십시오."},

			// "42401": Invalid start {0} and end {1} values specified for a numeric bin.
			// End value should be a greater than or equal to start value.
			{"42401",
					"부적합한 시작 {0} 및 종료 {1} 값이 숫자 bin에 대해 지정되었습니다. 종료 값은 시작 값보다 크거나 같아야 합니다."},

			// "42402": Invalid bin group id {0}. Group id cannot be less than 0.
			{"42402",
					"부적합한 범주 그룹 ID {0}입니다. 그룹 ID는 0보다 커야 합니다."},

			// "42403": Invalid numeric bin id {0}. Bin Id cannot be less than 0.
			{"42403",
					"부적합한 숫자 bin ID {0}입니다. Bin ID는 0보다 커야 합니다."},

			// "42404": Invalid accuracy value {0}. Valid accuracy value should be
			// between 0 and 1.
			{"42404",
					"부적합한 정확도 값 {0}입니다. 적합한 정확도 값은 0과 1 사이여야 합니다."},

			// "42210": Failed to add {0} operation to the executing queue.
			{"42210",
					"\"{0}\" 작업을 대기열에 넣는 데 실패했습니다."},
			// "42211": Failed to remove {0} operation from the executing queue.
			{"42211",
					"\"{0}\" 작업을 대기열에서 빼는 데 실패했습니다."},

			// "42200": An empty {0} is invalid.
			{"42200",
					"비어 있는 {0}이(가) 부적합합니다."},

			// "42201": Invalid number of ApplyContentItems. Object with more than
			// {0} content items cannot be specified.
			{"42201",
					"부적합한 ApplyContentItems 수: {0}개가 넘는 객체는 지정될 수 없습니다."},

			// "42202": {0} ApplyContentOptionItem with scoring options must be
			// specified to be able to create valid MiningApplyOutput.
			{"42202",
					"적합한 MiningApplyOutput을 생성하려면 점수 옵션이 있는 {0} ApplyContentOptionItem이 지정되어야 합니다."},

			// "42205": Invalid mining data table specified for model apply. No
			// column \"{1}\" in table \"{0}\".
			{"42205",
					"부적합한 마이닝 데이터 테이블이 모델 적용에 지정되었습니다. \"{0}\" 테이블에 \"{1}\" 열이 없습니다."},

			// "42206": Invalid MiningFunctionSettings object. No active/predicted
			// attributes specified.
			{"42206",
					"부적합한 MiningFunctionSettings 객체입니다. 지정된 활성/예측 속성이 없습니다."},

			// "42207": Invalid record instance object for \"{0}\" model. One or more
			// attribute instances are required in the record instance.
			{"42207",
					"\"{0}\" 모델에 대해 부적합한 레코드 인스턴스 객체입니다. 하나 이상의 속성 인스턴스가 레코드 인스턴스에 있어야 합니다."},

			// "42209": Invalid task type! The \"{0}\" task is not of the \"{1}\" type.
			{"42209",
					"부적합한 작업 유형입니다. \"{0}\" 작업은 \"{1}\" 유형이 아닙니다."},

			// "42212": Task has an invalid status \"{0}\"
			{"42212",
					"부적합한 작업 상태 \"{0}\"입니다."},

			// "42213": The \"{0}\" task does not exist in the data mining server.
			{"42213",
					"\"{0}\" 작업이 데이터 마이닝 서버에 존재하지 않습니다."},

			// "42214": The \"{0}\" task is in the invalid status to be executed.
			// Mining tasks can be executed when they are in \"ready\" status.
			// Mining tasks cannot be executed multiple times.
			{"42214",
					"\"{0}\" 작업은 실행하기에 부적합한 상태입니다. 마이닝 작업은 \"준비\" 상태인 경우 실행될 수 있습니다. 마이닝 작업은 여러 번 실행될 수 없습니다."},

			// "42215": The MiningTask object is not saved in the data mining
			// server. Mining tasks can be executed only when they are saved.
			{"42215",
					"이 MiningTask 객체는 데이터 마이닝 서버에 저장되지 않습니다. 마이닝 작업은 저장될 경우에만 실행될 수 있습니다."},

			// "42216": The \"{0}\" task is in the invalid status to be removed.
			// Mining tasks cannot be removed when they are in \"pending\",
			// \"initial\", \"active\", or \"stop pending\" status
			{"42216",
					"\"{0}\" 작업은 제거하기에 부적합한 상태입니다. 마이닝 작업은 대기열에 있음/초기화됨/실행 중/종료 중 상태인 경우에는 제거될 수 없습니다."},

			// "42217": The \"{0}\" task is in the invalid status to be stopped.
			// Mining tasks cannot be stopped when they are in \"ready\"/\"stop
			// pending\"/\"cancelled\"/\"success\"/\"failure\" status
			{"42217",
					"\"{0}\" 작업은 종료되기에 부적합한 상태입니다. 마이닝 작업은 준비/종료 중/종료됨/성공/오류 상태인 경우에는 종료될 수 없습니다."},

			// "42226": The \"{0}\" task is in \"READY\" state. Execute the task
			// before calling wait()
			{"42226",
					"\"{0}\" 작업은 준비 상태입니다. 대기를 호출하기 전에 작업을 실행하십시오."},
			// "42218": DMSTask creator failed for task {0} due to a Runtime Exception
			{"42218",
					"DMSTask 생성자는 런타임 예외 사항으로 인해 {0} 작업에 대해 실패되었습니다."},

			// "42219": Invalid MiningApplyOutput object! ApplyContenOptionItem,
			// ApplyTargetProbability and ApplyMultipleScoringItem objects cannot be
			// shared.
			{"42219",
					"부적합한 MiningApplyOutput 객체입니다. ApplyContenOptionItem, ApplyTargetProbability 및 ApplyMultipleScoringItem 객체는 공존할 수 없습니다."},

			// "42220": Only a single ApplyContentOptionItem with \"{0}\" option can
			// be present.
			{"42220",
					"\"{0}\" 옵션을 사용하는 하나의 ApplyContentOptionItem만 있을 수 있습니다."},

			// "42221": Duplicate {0} object item is specified in MiningApplyOutput
			// object.
			{"42221",
					"중복된 {0} 객체 항목이 MiningApplyOutput 객체에 지정되었습니다."},

			// "42222": Option item \"{0}\" is missing.
			{"42222",
					"옵션 항목 \"{0}\"이(가) 누락되었습니다."},

			// "42223": The \"{0}\" task has already been saved to a data mining
			// server. Mining tasks can be saved to a data mining server only once.
			{"42223",
					"\"{0}\" 작업은 이미 데이터 마이닝 서버에 저장되었습니다. 마이닝 작업은 데이터 마이닝 서버에 한 번만 저장될 수 있습니다."},

			// "42224": The \"{0}\" task does not exist in the data mining server.
			{"42224",
					"\"{0}\" 작업이 데이터 마이닝 서버에 존재하지 않습니다."},

			// "42225": The \"{0}\" task failed to stop because of the following
			// error: {1}.
			{"42225",
					"\"{0}\" 작업은 다음 오류로 인해 종료 실패: {1}."},

			// "42227": The sequence ID cannot be contained into the apply output
			// if the input table is in the 2D format.
			{"42227",
					"시퀀스 ID는 입력 테이블이 2D 형식인 경우 적용 출력에 포함될 수 없습니다."},
			// "42228": Predicted Number of cases {0} is greater than the total
			// number of cases {1}.
			{"42228",
					"예측된 대상 수 {0}은(는) 총 대상 수 {1}보다 큽니다."},
			// "42229": The \"{0}\" task cannot be executed if it is in the \"stop
			// pending\"/\"stopped\"/\"execute pending\"/\"success\"/\"failed\" status.
			{"42229",
					"\"{0}\" 작업은 종료 중/종료됨/실행 중/성공/오류 상태인 경우에는 실행될 수 없습니다."},
			// "42230": The \"{0}\" task is not in the execute
			// pending/success status. Cannot calculate the execution time.
			{"42230",
					"\"{0}\" 작업은 실행 중/성공 상태가 아닙니다. 실행 시간은 계산할 수 없습니다."},

			// "42300": The \"{0}\" object is not a SupervisedFunctionSettings type.
			// Only cross validation can be performed with
			// SupervisedFunctionSettings
			{"42300",
					"\"{0}\" 객체는 SupervisedFunctionSettings 유형이 아닙니다. SupervisedFunctionSettings를 사용하여 상호 검증만 수행될 수 있습니다."},

			// "42301": The settings object \"{0}\" does not exist in the data
			// mining server.
			{"42301",
					"설정 객체 \"{0}\"이(가) 데이터 마이닝 서버에 존재하지 않습니다."},

			// Lift computation exceptions begin here
			// "41701": Invalid target values or quantiles. Should be positive.
			{"41701",
					"부적합한 대상 값 또는 quantiles입니다. 양수가 있어야 합니다."},

			// "41702": Model "{0}" with {1} target values cannot be used for Lift
			// computation.
			{"41702",
					"{1} 대상 값을 가진 \"{0}\" 모델은 리프트 계산에 사용될 수 없습니다."},

			// "41703": Invalid target value {0}! Use only 1 or 2.
			{"41703",
					"부적합한 대상 값 {0}입니다. 1 또는 2만 사용하십시오."},

			// "41704": Apply result table \"{0}\" does not contain any records
			{"41704",
					"적용 결과 테이블 \"{0}\"은(는) 임의의 레코드를 포함하지 않습니다."},

			// "41705": Model \"{0}\" is not suitable for Lift computation task.
			{"41705",
					"\"{0}\" 모델은 리프트 계산 작업에 적합하지 않습니다."},

			// "41710": Classification test result {0} can not be restored.
			{"41710",
					"분류 테스트 결과 \"{0}\"을(를) 복원할 수 없습니다."},
			// "41711": Classification test result {0} can not be removed.
			{"41711",
					"분류 테스트 결과 \"{0}\"을(를) 제거할 수 없습니다."},
			// "41712": Model {0} is not suitable for test task.
			{"41712",
					"\"{0}\" 모델은 테스트 작업에 적합하지 않습니다."},
			// "41200": Invalid schema object name {0}. Schema object name must be
			// between 1 and 30 bytes.
			{"41200",
					"부적합한 스키마 객체 이름 \"{0}\"입니다. 스키마 객체 이름 길이는 1과 30 바이트 사이여야 합니다."},

			// "41203": The single and pair thresholds must have the same number
			// of elements for the parallelPairs option.
			{"41203",
					"단일 및 쌍 임계값의 요소 수는 parallelPairs 옵션에 대해 동일해야 합니다."},

			// "41706": Invalid rule range. Range is index of the rules, and end
			// index should be greater than or equal to start index.
			{"41706",
					"부적합한 규칙 범위입니다. 범위는 규칙 수 이내여야 하며 종료 인덱스는 시작 인덱스보다 크거나 같아야 합니다."},

			// "41707": An error occurred while processing the rule result settings.
			{"41707",
					"규칙 결과 설정을 처리하는 중 오류가 발생했습니다."},

			// "41708": An error occurred while processing the rule settings index.
			{"41708",
					"규칙 설정 인덱스를 처리하는 중 오류가 발생했습니다."},

			// "41709": {0} {1} does not exist or is invalid.
			{"41709",
					"{0} {1}이(가) 존재하지 않거나 부적합합니다."},

			// "41713": Invalid result id {0}.
			{"41713",
					"부적합한 결과 ID {0}입니다."},
			{"42405",
					"클러스터화 통계 테이블 \"{0}\"이(가) 비어 있습니다."},
			{"41033",
					"범주 매개변수는 널이거나 비어 있을 수 없습니다. 속성: \"{0}\"."},
			{"41034",
					"모든 범주는 동일한 데이터 유형을 가져야 합니다."},
			{"41035",
					"중복된 범주 행렬 항목은 허용되지 않습니다."},
			{"41036",
					"제공된 {0} 행과 {1} 열에 대한 항목을 찾을 수 없습니다."},
			{"41037",
					"부적합한 비용 행렬입니다. 일부 셀에 값이 없습니다."},
			{"41038",
					"부적합한 비용 행렬입니다. 대각선 셀에 0 값이 없습니다."},
			{"41040",
					"선험적 확률의 대상 범주는 널이 되거나 비어 있을 수 없습니다. 속성: \"{0}\"."},
			{"41041",
					"선험적 확률 값은 0보다 크거나 같을 수 있습니다. 속성: \"{0}\"."},
			{"41042",
					"모든 선험적 대상 범주는 동일한 데이터 유형을 가져야 합니다."},
			{"41043",
					"중복된 선험적 확률 항목은 허용되지 않습니다."},
			{"41044",
					"모든 선험적 확률 합계는 1보다 작거나 같아야 합니다."},
			{"41045",
					"제공된 대상 범주 \"{0}\"에 대한 선험적 확률 항목을 찾을 수 없습니다."},
			{"41046",
					"\"{0}\" 문자열이 너무 김[{1}]. 최대 {2} {3}을(를) 초과합니다."},
			{"41047",
					"문자 집합 \"{0}\"은(는) Oracle에 의해 지원되지 않습니다."},
			{"50700",
					"다음 오류로 인해 모델 엑스포트 실패: {0}"},
			{"50701",
					"다음 오류로 인해 모델 임포트 실패: {0}"},
			{"50702",
					"부적합한 모델 유형. 연관 규칙과 Naive-Bayes 모델만 지원됩니다."},
			{"50703",
					"ODM은 서수 optype을 지원하지 않습니다."},
			{"50704",
					"알 수 없는 optype \"{0}\"입니다."},
			{"50705",
					"알 수 없는 usageType \"{0}\"입니다."},
			{"50706",
					"다음 오류로 인해 모델 저장 불가: {0}."},
			{"50707",
					"bin 경계 테이블을 생성하는 데 실패했습니다."},
			{"50708",
					"숫자 bin 경계를 엑스포트하는 데 실패했습니다."},
			{"50709",
					"범주 bin 경계를 엑스포트하는 데 실패했습니다."},
			{"50710",
					"\"{0}\" 열의 값은 널일 수 없습니다."},
			{"50712",
					"PMML 임포트 문서가 DTD 검증을 실패했습니다."},
			{"50711",
					"PMML 엑스포트 문서가 DTD 검증을 실패했습니다."},
			{"50500",
					"\"{0}\" 알고리즘은 모델 검색기에 의해 지원되지 않습니다."},
			{"50501",
					"모델 검색기에 의해 생성될 모델 수는 0입니다."},
			{"50502",
					"제공된 접두어 \"{0}\"을(를) 사용하는 이름이 하나 이상의 결과 테이블에 존재합니다."},
			{"50503",
					"부적합한 모델 검색기 작업 매개변수 \"{0}\"입니다."},
			{"50504",
					"모델 검색기: MiningFunctionSettings \"{0}\"을(를) 찾을 수 없습니다."},
			{"50505",
					"모델 검색기 결과 \"{0}\"이(가) 존재합니다."},
			{"50506",
					"테이블/뷰: \"{0}.{1}\"을(를) 찾을 수 없거나 액세스할 수 없습니다."},
			{"50507",
					"모델 검색기 결과 \"{0}\"을(를) 찾을 수 없습니다."},
			{"50508",
					"모델 검색기 결과 \"{0}\" 제거 불가: {1}."},
			{"50509",
					"단일 및 쌍 임계값의 요소 수는 parallelPairs 옵션에 대해 동일해야 합니다."},
			{"50510",
					"\"{1}\" 배열의 {0} 위치에 있는 요소에 잘못된 값이 있습니다. 값 범위는 {2}에서 {3}까지여야 합니다."},
			{"50511",
					"\"{1}\" 배열의 {0} 위치에 있는 요소에 잘못된 값이 있습니다. 값은 0보다 큰 정수여야 합니다."},
			{"50512",
					"다음 오류로 인해 \"{0}\" 객체를 생성하기 위해 사용자가 제공한 배열 복사 불가: {1}."}};
}
