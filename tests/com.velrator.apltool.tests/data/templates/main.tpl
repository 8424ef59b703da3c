/* Generated for é on ${today} */
<#usercode "body"/>
