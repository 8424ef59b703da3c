/* header of ${var_name} */
