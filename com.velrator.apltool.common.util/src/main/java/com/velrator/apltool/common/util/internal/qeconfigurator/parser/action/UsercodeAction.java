package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsercodeAction extends Action {
	private final String beginMerge = "/* Start user code#for. Do not edit comment generated here */";
	private final String endMerge = "/* End user code. Do not edit comment generated here */";
	private final String startMatchString = "/\\* Start user code#for. Do not edit comment generated here \\*/";
	private final String endMatchString = "/\\* End user code. Do not edit comment generated here \\*/";
	private ValueExpression value;

	public UsercodeAction(Template template, ValueExpression value) {
		super(template);
		this.value = value;
	}

	@Override
	public void generateCode(StringBuilder resultBuffer) {
		int blankNum=0;
		if(resultBuffer.length()>0)
		{
			for(int i=resultBuffer.length()-1;i>=0;i--)
				if(resultBuffer.charAt(i)==' ')
					blankNum++;
				else 
					break;
		}
		else
		{
			for(int i=0;i<4;i++)
				resultBuffer.append(' ');
			blankNum=4;
		}

		if(template.getOldCode().length()!=0)
		{
			//find begin merge
			String tmpString=startMatchString.replace("#for", " for "+Pattern.quote(String.valueOf(this.value.value())));
			Matcher startMatcher = Pattern.compile(tmpString).matcher(template.getOldCode());
			if (startMatcher.find()) {
				int startOffset=startMatcher.end();
				Matcher endMatcher = Pattern.compile(endMatchString).matcher(template.getOldCode().substring(startOffset));
				if (endMatcher.find()){
					resultBuffer.append(startMatcher.group());//add old begin merge
					int endOffset=endMatcher.end();
					resultBuffer.append(template.getOldCode().substring(startOffset, startOffset+endOffset));
					return;
				}
			}
		}

		//no old user code found
		int i=0;
		String value=this.value.value();
		resultBuffer.append(beginMerge.replace("#for", " for "+value));
		resultBuffer.append("\r\n");
		for (i = blankNum;i > 0;i--)
		    resultBuffer.append(" ");
		resultBuffer.append(endMerge);
	}
}
