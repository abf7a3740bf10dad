[{"type": 0, "id": "abc_table", "title": "${Name} - ${Value}", "pos": {"x": 0, "y": 0}, "size": {"width": 400, "height": 300},
	"data": {"fields": {
		"row": [[{"text": "${Name}", "dbName": "${dbName}", "table": "${table}"}]],
		"sumary": [[{"text": "${Value}", "dbName": "${dbName}", "table": "${table}", "funname": "sum"}]]}}},
{"type": 1, "id": "abc_chart", "title": "ABC ${Name} - ${Value}", "pos": {"x": 410, "y": 0}, "size": {"width": 400, "height": 300},
	"data": {"fields": {
		"row": [[{"text": "${SelectString}", "dbName": "${dbName}", "table": "${table}"}]],
		"sumary": [[{"text": "${SelectValue}", "dbName": "${dbName}", "table": "${table}", "funname": "sum"}],
			[{"text": "${Percent}", "dbName": "${dbName}", "table": "${table}", "funname": "max"}]]},
		"dataSettings": [{"type": "abc", "dbName": "${dbName}", "table": "${table}", "field": "${Name}", "value": "${Value}"}]},
	"chart": {"chartContent": "XYScatterPlot", "chartType": 1}}]
